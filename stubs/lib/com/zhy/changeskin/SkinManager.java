// Stand-in for the changeskin library (com.zhy.changeskin), written for this project.
// Views tagged "skin:<resName>:<attr>" (attr background, textColor or src) take resource <resName>_<suffix>
// (else <resName>) of the app's package, looked up as color then drawable.
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private final List<Activity> activities = new ArrayList<>();
    private SharedPreferences prefs;
    private String suffix = "";

    public static SkinManager getInstance() { return INSTANCE; }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("changeskin_prefs", Context.MODE_PRIVATE);
        suffix = prefs.getString("skin_suffix", "");
    }

    /** Keeps the activity and skins its views once its content is set. */
    public void register(final Activity a) {
        if (prefs == null) init(a);
        if (!activities.contains(a)) activities.add(a);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activities.contains(a)) injectSkin(a.getWindow().getDecorView());
        });
    }

    public void unregister(Activity a) { activities.remove(a); }

    public void changeSkin(String newSuffix) {
        suffix = newSuffix == null || "default".equals(newSuffix) ? "" : newSuffix;
        if (prefs != null) prefs.edit().putString("skin_suffix", suffix).apply();
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.isDestroyed()) injectSkin(a.getWindow().getDecorView());
        }
    }

    /** Applies the current skin to v and all its descendants. */
    public void injectSkin(View v) {
        if (v == null) return;
        if (v.getTag() instanceof String && ((String) v.getTag()).startsWith("skin:")) {
            String[] p = ((String) v.getTag()).split(":");
            if (p.length == 3) apply(v, p[1], p[2]);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) injectSkin(g.getChildAt(i));
        }
    }

    private void apply(View v, String name, String attr) {
        Resources res = v.getResources();
        String pkg = v.getContext().getPackageName();
        // Resources come only from the app's own package, where changeskin can also load them from
        // a skin plugin file.
        int id = suffix.isEmpty() ? 0 : find(res, name + "_" + suffix, pkg);
        if (id == 0) id = find(res, name, pkg);
        if (id == 0) return;
        try {
            Resources.Theme th = v.getContext().getTheme();
            if ("background".equals(attr)) v.setBackground(res.getDrawable(id, th));
            else if ("textColor".equals(attr) && v instanceof TextView) ((TextView) v).setTextColor(res.getColorStateList(id, th));
            else if ("src".equals(attr) && v instanceof ImageView) ((ImageView) v).setImageDrawable(res.getDrawable(id, th));
        } catch (RuntimeException ignored) {
            // resource of a kind the attribute cannot take
        }
    }

    private static int find(Resources res, String name, String pkg) {
        int id = res.getIdentifier(name, "color", pkg);
        return id != 0 ? id : res.getIdentifier(name, "drawable", pkg);
    }
}
