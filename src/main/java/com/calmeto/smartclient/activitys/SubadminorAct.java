/*
 * Manages sub-administrator accounts: one panel (lay1) lists existing sub-users with their count,
 * and the other (lay2) is a form for adding one. Both actions build a query string and turn it
 * into a URL with Utils.ownervenderfomaturl. Each stores that URL in a field and sends it through
 * NetWorkUtil with the shared handler. The handler tells replies apart by comparing msg.what with
 * each stored URL's hash code. A successful add hides the form and reloads the list, and a list
 * reply rebuilds listdata and refreshes the adapter.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.AdminAdapter;
import com.calmeto.smartclient.bean.Admininfobean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.Misc;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 子管理员管理
 */

public class SubadminorAct extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView back,back2,addbtn;
    private TextView sumstv,finish;
    private EditText name_ed,pass_ed,shouji_ed,youxiang_ed,info_ed;
    private ListView lv;
    private AdminAdapter adapter;
    private LinearLayout lay1,lay2;
    private List<Admininfobean> listdata=new ArrayList<Admininfobean>();
    /**
     * The last URLs sent. Their hash codes are the values the handler matches replies against, so
     * each must be assigned before its request starts.
     */
    String addplanturl="",queryurl="";
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String j;
            JSONObject obj;
            // Only a reply whose desc is exactly "ERR_NONE" counts as success; any other reply
            // leaves the form open with no message.
            if (msg.what==addplanturl.hashCode()){
                try{
                    obj=new JSONObject(msg.obj.toString());
                    j=obj.optString("desc");
                    if (j.equals("ERR_NONE")){
                        lay2.setVisibility(View.GONE);
                        lay1.setVisibility(View.VISIBLE);
                        CustomToast.longToast(context,R.string.success);
                        queryplantinfo();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (msg.what==queryurl.hashCode()){
                try{
                    obj=new JSONObject(msg.obj.toString());
                    // Each entry of the "dat" array becomes one Admininfobean. Any exception while
                    // parsing is printed and skips the adapter refresh and count update.
                    JSONArray jar=obj.optJSONArray("dat");
                    // The list is cleared and rebuilt rather than merged, so a reload after an add
                    // shows the server's list without duplicates.
                    listdata.clear();
                    for (int i=0;i<jar.length();i++){
                        JSONObject obj2=jar.optJSONObject(i);
                        Admininfobean bean=new Admininfobean();
                        String id=obj2.optString("id");
                        String pid=obj2.optString("pid");
                        String user=obj2.optString("usr");
                        String mobile=obj2.optString("mobile");
                        String email=obj2.optString("email");
                        String gts=obj2.optString("gts");
                        bean.setId(id);
                        bean.setPid(pid);
                        bean.setUser(user);
                        bean.setGts(gts);
                        bean.setEmail(email);
                        bean.setMobile(mobile);
                        listdata.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                    // The header count is the number of parsed entries, e.g. three sub-users show
                    // "3".
                    sumstv.setText(""+listdata.size());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subadmin_main);
        initview();
    }

    private void initview() {
        context=this;
        back= (ImageView) findViewById(R.id.back);
        back2= (ImageView) findViewById(R.id.back2);
        addbtn= (ImageView) findViewById(R.id.addbtn);
        sumstv= (TextView) findViewById(R.id.sumstv);
        finish= (TextView) findViewById(R.id.finish);
        lv= (ListView) findViewById(R.id.lv);
        lay1= (LinearLayout) findViewById(R.id.lay1);
        lay2= (LinearLayout) findViewById(R.id.lay2);
        name_ed= (EditText) findViewById(R.id.name_ed);
        pass_ed= (EditText) findViewById(R.id.pass_ed);
        shouji_ed= (EditText) findViewById(R.id.shouji_ed);
        youxiang_ed= (EditText) findViewById(R.id.youjian_ed);
        info_ed= (EditText) findViewById(R.id.info_ed);

        // The adapter holds the same listdata instance the handler refills, so changing it in
        // place and calling notifyDataSetChanged is enough to update the view.
        adapter=new AdminAdapter(listdata,context);
        lv.setAdapter(adapter);

        // The list is requested as soon as the screen is built, before any click listener is
        // attached.
        queryplantinfo();
        setoncilck();
    }

    private void setoncilck() {
        back.setOnClickListener(this);
        back2.setOnClickListener(this);
        addbtn.setOnClickListener(this);
        finish.setOnClickListener(this);
    }

    private void AddPlant() {
        // Fields are checked in the order name, password, mobile, email. The first empty one
        // produces its toast and nothing is sent.
        if (name_ed.getText().toString()==null||name_ed.getText().toString().equals("")){
            CustomToast.longToast(context, R.string.loin_param_empty);
        }else if (pass_ed.getText().toString()==null||pass_ed.getText().toString().equals("")){
            CustomToast.longToast(context, R.string.loin_param_empty);
        }else if (shouji_ed.getText().toString()==null||shouji_ed.getText().toString().equals("")){
            CustomToast.longToast(context, R.string.enter_number);
        }else if (youxiang_ed.getText().toString()==null||youxiang_ed.getText().toString().equals("")){
            CustomToast.longToast(context, R.string.empty_email_check);
        }else {
            // The password is not sent as typed: the SHA-1 strings of the password and of the name
            // are passed to Misc.rc4enc, and the result is hex-encoded in lower case to form pwd.
            String shapwd= Misc.sha1StrLowerCase(pass_ed.getText().toString().getBytes());
            String n=Misc.sha1StrLowerCase(name_ed.getText().toString().getBytes());
            byte[] pwdnew= Misc.rc4enc(n.getBytes(), shapwd.getBytes());
            String newpwd=Misc.byte2HexStr(pwdnew).toLowerCase();
            // Only the email goes through Uri.encode; user and mobile are placed into the query as
            // typed.
            String str= Misc.printf2Str("&action=addSubUser&user=%s&pwd=%s&mobile=%s&email=%s",name_ed.getText().toString(),newpwd,shouji_ed.getText().toString(),Uri.encode(youxiang_ed.getText().toString()));
            addplanturl = Utils.ownervenderfomaturl(context, str);
            NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, addplanturl, true, "添加中。。");
        }
    }

    //查询子管理员列表
    private void queryplantinfo() {
        // Requests the sub-user list with recurse=true; the reply is handled in the queryurl
        // branch of the handler.
        String str= Misc.printf2Str("&action=subUsers&recurse=true","");
        queryurl = Utils.ownervenderfomaturl(context, str);
        NetWorkUtil.getInstance().startOneHttpRequestWithParams(context, handler, queryurl, true, "。");
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.back2) {
            lay2.setVisibility(View.GONE);
            lay1.setVisibility(View.VISIBLE);
        } else if (id == R.id.addbtn) {
            // The add button only swaps panels; nothing is sent until finish is tapped.
            lay2.setVisibility(View.VISIBLE);
            lay1.setVisibility(View.GONE);
        } else if (id == R.id.finish) {
            AddPlant();
        }
    }
}
