/*
 * Keeps a process-wide stack of activities in a static field and offers lookups and bulk finishing
 * over it. BaseActivity.onCreate pushes each screen through addActivity, which skips an activity
 * whose simple class name is already present, and BaseActivity.onDestroy calls
 * removeActivity(Activity) to drop and finish it. getCurrentActivity returns the last pushed
 * entry, while removeAllActivity and AppExit finish every tracked activity and empty the stack.
 * The singleton carries no fields of its own, so static and instance methods all work on the same
 * static stack.
 */
package com.calmeto.smartclient.thirdsdk.push;

import android.app.Activity;

import com.calmeto.smartclient.utils.L;

import java.util.ArrayList;
import java.util.Stack;

public class AppManager {

  private static AppManager instance;
  /**
   * Static, so entries outlive any AppManager instance and keep their activities referenced until
   * removed.
   */
  private static Stack<Activity> activityStack = new Stack<>();

  private AppManager(){

  }

  /**
   * 单例模式
   */
  public static AppManager getInstance() {
    // Created on first call; since the instance holds no state, getInstance only serves to reach
    // the instance methods.
    if (instance == null) {
      instance = new AppManager();
    }

    return instance;
  }

  /**
   * 添加Activity到堆栈
   */
  public static void addActivity(Activity activity) {
      if (activity != null) {
          // Duplicates are found by simple class name, not identity: with MainActivity already
          // tracked, a second MainActivity instance is not pushed, and getCurrentActivity keeps
          // returning the older one.
          boolean isExist = false;
          try {
              for (int i = 0; i < activityStack.size(); i++) {
                  Activity objectActivity = activityStack.get(i);
                  L.e("入栈》》》》" + objectActivity.getClass().getSimpleName());
                  if (objectActivity != null) {
                      if (objectActivity.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                          isExist = true;
                      }
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      
          if (!isExist) {
              L.e("入栈》》》》》》：" + activity.getClass().getSimpleName());
              activityStack.add(activity);
          }
      }
  }
  
  /**
   * 从栈中移除
   *
   * @param activity 要移除的Activity
   */
  public static void removeFromStack(Activity activity) {
      if (activity != null) {

          try {
              // A matching simple class name only triggers the removal; what remove() drops is the
              // passed instance itself, located by equals.
              for (int i = 0; i < activityStack.size(); i++) {
                  Activity objectActivity = activityStack.get(i);
                  L.e("入栈》》》》" + objectActivity.getClass().getSimpleName());
                  if (objectActivity != null) {
                      if (objectActivity.getClass().getSimpleName().equals(activity.getClass().getSimpleName())) {
                          activityStack.remove(activity);
                      }
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }

  /**
   * 获取当前Activity（堆栈中最后一个压入的）
   */
  public static Activity getCurrentActivity() {

    try {
      // lastElement throws NoSuchElementException on an empty stack; that is caught and null
      // returned, so callers must handle null.
      Activity activity = activityStack.lastElement();
      L.e("无可用更新当前Activity" + activity.getLocalClassName());
      return activity;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /*
   * 通过Activity的Class获取当前的Activity
   */
  public static Activity getActivity(Class<?> cls) {

    try {

      if (activityStack != null && cls != null) {
        for (Activity activity : activityStack) {
          // Exact class match, so subclasses of cls do not count; the first match in push order,
          // oldest first, is returned.
          if (activity.getClass().equals(cls)) {
            return activity;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * 这个方法用来保留指定类的Activity，其他效果和finishAllActivity一致
   *
   * @param cls 要保留的类(必须是继承Activity)
   */
  public static void finishOthersActivity(Class<?> cls) {
    // Only calls finish; entries leave the stack when each activity's own removal runs, for
    // BaseActivity subclasses through onDestroy.
    if (activityStack != null && cls != null) {
      for (Activity activity : activityStack) {
        if (!activity.getClass().equals(cls)) {
          activity.finish();
        }
      }
    }
  }

  /**
   * 结束指定的Activity
   */
  public void removeActivity(Activity activity) {

    if (activity != null) {
      try {
        // Removes by equals first, then finishes; when reached from BaseActivity.onDestroy the
        // activity is already finishing.
        activityStack.remove(activity);
        activity.finish();

      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * 结束指定类的所有Activity
   *
   * @param cls 要结束的类
   */
  public void removeActivity(Class<?> cls) {

    if (cls != null) {
      // 遍历副本，避免移除时并发修改
      for (Activity activity : new ArrayList<>(activityStack)) {
        if (activity.getClass().equals(cls)) {
          removeActivity(activity);
        }
      }
    }
  }

  /**
   * 结束所有Activity
   */
  public static void removeAllActivity() {

    // len is fixed before the loop; finish only schedules destruction, so onDestroy callbacks that
    // remove entries run later on the main thread, and clear() empties the stack right away.
    int len = activityStack.size();
    for (int i = 0; i < len; i++) {
      if (activityStack.get(i) != null) {
          L.e("移除activity****************:" + activityStack.get(i).getLocalClassName());

        activityStack.get(i).finish();
      }
    }
    activityStack.clear();
  }

  /**
   * 退出应用程序
   */
  public static void AppExit() {
    try {
      removeAllActivity();
      // exit(0) ends the process right after the finish requests are queued, so those activities'
      // onDestroy callbacks may not run.
      System.exit(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
