/*
 * Lists the images kept in the app's image folder on external storage and opens a tapped image in
 * another app's viewer. onCreate connects the XListView to a FileListAdapter that shares the list
 * field, then calls getFileList to fill that list; pulling down calls onRefresh, which rebuilds it
 * the same way. Each entry holds the file's name, path, EXIF time, a thumbnail and a size string.
 * When no entries are built, the no_recode text takes the list's place.
 */
package com.calmeto.smartclient.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.FileListAdapter;
import com.calmeto.smartclient.bean.FileBean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.utils.FileUtils;
import com.calmeto.smartclient.utils.Utils;
import com.calmeto.smartclient.xlistview.XListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件列表
 */
public class FileActivity extends Activity implements XListView.IXListViewListener {

    private ImageButton backBtn;

    private Context context;

    /** 显示文件信息的ListView */
    private XListView lv;

    /** 要显示的文件信息 */
    private List<FileBean> list = new ArrayList<FileBean>();

    private FileListAdapter adapter;

    private String path;

    private List<String> paths;

    private TextView noRecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        context = FileActivity.this;
        lv = (XListView) findViewById(R.id.file_listview);
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        noRecode = (TextView) findViewById(R.id.no_recode);

        // The adapter keeps a reference to list, so later code changes list in place and calls
        // notifyDataSetChanged rather than setting a new adapter.
        adapter = new FileListAdapter(context, list);
        lv.setAdapter(adapter);

        String dateStr = Utils.DateFormat("yyyy-MM-dd HH:mm:ss", new Date());
        // 设置刷新时间
        lv.setRefreshTime(dateStr);
        // Only pull-down refresh is on; loading more is off, which matches the empty onLoadMore.
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);

        initListener();
        getFileList();
    }

    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {

                // The item comes from the parent's adapter at the clicked position, not from list
                // by index.
                FileBean mf = (FileBean) parent.getAdapter().getItem(position);

                final String imagePath = mf.getFilePath();
                File file = new File(imagePath);
                // The file may have been removed after the list was built, so a missing file shows
                // a toast instead of starting a viewer.
                if (!file.exists()) {
                    CustomToast.longToast(context, R.string.err_file_not_found);
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // file:// 交给其他应用会被 Android 7+ 拒绝，经 FileProvider 给出 content://
                Uri uri = Utils.dealUriByFileProvider(context, file);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content uri it is
                // given.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                startActivity(intent);
            }
        });
    }

    /**
     * 从sd卡上获取文件列表
     */
    private void getFileList() {
        // Clearing and notifying first keeps old entries from showing while the list is rebuilt.
        list.clear();
        adapter.notifyDataSetChanged();
        // 图片目录
        String sdPath = Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.app_name) + File.separator + "image";
        List<String> paths = FileUtils.getImagePathFromSD(sdPath);

        // With no images, this only stops the refresh indicator and returns, so the visibility
        // switch below is skipped.
        if (paths.size() <= 0) {
            lv.stopRefresh();
            return;
        }

        // 将所有的文件存入list中
        String fileTime = null;
        for (int i = 0; i < paths.size(); i++) {
            FileBean mf = new FileBean();
            // The name is the text after the last '/'; for example ".../image/a.jpg" gives
            // "a.jpg", and a path with no '/' gives the whole string because -1 + 1 = 0.
            mf.setFileName(paths.get(i).substring(paths.get(i).lastIndexOf("/") + 1));
            // 获取拍照时间
            try {
                ExifInterface ei = new ExifInterface(paths.get(i));
                String mImageTime = ei.getAttribute(ExifInterface.TAG_DATETIME);
                fileTime = mImageTime;
            } catch (IOException e) {
                e.printStackTrace();
            }
            mf.setFilePath(paths.get(i));
            mf.setFileTime(fileTime);
            // 获取缩略图
            Bitmap bmp = FileUtils.getImageThumbnail(paths.get(i), 300, 300);
            mf.setBitmap(bmp);
            // 获取图片大小
            String size = FileUtils.getAutoFileOrFilesSize(paths.get(i));
            mf.setFileSize(size);
            list.add(mf);
        }
        lv.stopRefresh();
        // An empty list hides the list view and shows the no-record text; otherwise the reverse.
        if (list.size() <= 0) {
            lv.setVisibility(View.GONE);
            noRecode.setVisibility(View.VISIBLE);
        }else {
            lv.setVisibility(View.VISIBLE);
            noRecode.setVisibility(View.GONE);
        }
        
        adapter.notifyDataSetChanged();
        
    }

    @Override
    public void onRefresh() {
        // A pull-down rebuilds the whole list from the folder.
        getFileList();
    }

    @Override
    public void onLoadMore() {
        
    }
}
