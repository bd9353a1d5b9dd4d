/*
 * Presents a modal list of allowed values for one parameter, highlights the current value and
 * reports the one the user picks. The constructor fixes one of two modes: a plain String array, or
 * a list of StepEnumernation items when dataType is true. onCreate builds the inner adapter in the
 * matching mode and wires item clicks. A click stores the chosen value in mParamNewValue and calls
 * the listener. setmParamValueList later replaces the current value and redraws the rows, so the
 * highlight follows it.
 */
package com.calmeto.smartclient.link.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.bean.StepEnumernation;
import com.calmeto.smartclient.utils.L;

import java.util.List;

public class SelectDialog extends Dialog {

    private static final String ARG_PARAM_ID = "com.sinengpower.android.powerinsight.SelectDialogFragment.ARG_PARAM_ID";
    private static final String ARG_PARAM_INDEX = "com.sinengpower.android.powerinsight.SelectDialogFragment.ARG_PARAM_INDEX";
    private static final String ARG_PARAM_NAME = "com.sinengpower.android.powerinsight.SelectDialogFragment.ARG_PARAM_NAME";
    private static final String ARG_PARAM_VALUE = "com.sinengpower.android.powerinsight.SelectDialogFragment.ARG_PARAM_VALUE";
    private static final String ARG_PARAM_VALUE_LIST = "com.sinengpower.android.powerinsight.SelectDialogFragment.ARG_PARAM_VALUE_LIST";
    private static final String TAG = SelectDialog.class.getName() + ".TAG";

    private String mparamName;
    private String mParamId;
    private int mParamIndex;
    private String mParamValue;
    private String[] mParamValueList;
    /**
     * Source rows in enumeration mode, used only when dataType is true.
     */
    private List<StepEnumernation> mList; //枚举类型
    /**
     * Selects the mode: true reads mList and false reads mParamValueList. Both onCreate and the
     * item click handler check it.
     */
    private boolean dataType = false;
    /**
     * Raw value of the last tapped row, null until a row is tapped.
     */
    private String mParamNewValue;

    private SelectDialogListener mListener;

    private ParamValueListAdapter mParamValueListAdapter;
    /**
     * Kept so the adapter can resolve its highlight colours.
     */
    private Context context;

    /**
     * Array mode: dataType stays false, so paramValueList must be non-null when the dialog is
     * shown.
     */
    public SelectDialog(Context context, String paramName, String paramValue, String[] paramValueList, SelectDialogListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.mparamName = paramName;
        this.mParamValue = paramValue;
        this.mParamValueList = paramValueList;
        this.mListener = listener;
    }

    /**
     * Enumeration mode applies only when dataType is true. With false the dialog reads the array,
     * which this constructor leaves null.
     */
    public SelectDialog(Context context, String paramName, String paramValue, List<StepEnumernation> paramValueList, boolean dataType, SelectDialogListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.mparamName = paramName;
        this.mParamValue = paramValue;
        this.mList = paramValueList;
        this.dataType = dataType;
        this.mListener = listener;
    }

    public String getParamId() {
        return mParamId;
    }

    public int getParamIndex() {
        return mParamIndex;
    }

    public String getParamNewValue() {
        return mParamNewValue;
    }

    /**
     * Despite its name, this changes only the current value, not the list. The
     * notifyDataSetChanged call in finally makes every visible row rerun getView, so the highlight
     * moves to the new value. The adapter exists only after onCreate.
     */
    public void setmParamValueList(String paramValue) {
        try {
            this.mParamValue = paramValue;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            L.e("test","SelectDialog 获取数据成功，刷新列表，当前值：" + mParamValue);
            mParamValueListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dialog_select_local);
        ListView listView = (ListView) findViewById(R.id.fragment_dialog_select_listview);
        // The adapter is built here because it needs the dialog's context and the chosen mode.
        if (dataType){
            mParamValueListAdapter = new ParamValueListAdapter(mList, true);
        }else {
            mParamValueListAdapter = new ParamValueListAdapter(mParamValueList);
        }
        listView.setAdapter(mParamValueListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataType){
                    // In enumeration mode the result is the item's raw getValue, not the
                    // getShowValue text shown in the row.
                    mParamNewValue = mList.get(position).getValue();
                }else {
                    mParamNewValue = mParamValueList[position];
                }
                // The dialog stays open after a pick. Dismissing it is left to the listener.
                mListener.onDialogPositiveClick(SelectDialog.this);
            }
        });

        TextView paramName = (TextView) findViewById(R.id.fragment_dialog_select_textview_paramname);
        paramName.setText(mparamName);
    }

    /**
     * Adapter that works in the same two modes as the dialog, with isList choosing between list
     * and array in every method. It reads the dialog's mParamValue on each getView, so highlights
     * reflect the latest value.
     */
    private class ParamValueListAdapter extends BaseAdapter {
        private List<StepEnumernation> list;

        private boolean isList = false;
        private String[] mParamValueList;
        private Context mContext;

        public ParamValueListAdapter(String[] paramValueList) {
            mContext = SelectDialog.this.getContext();
            this.mParamValueList = paramValueList;
        }

        /**
         * The caller supplies the isList flag, and SelectDialog passes true.
         */
        public ParamValueListAdapter(List<StepEnumernation> mList, boolean isList) {
            mContext = SelectDialog.this.getContext();
            this.list = mList;
            this.isList = isList;
        }

        @Override
        public int getCount() {
            if (isList) return list.size();
            return mParamValueList.length;
        }

        @Override
        public Object getItem(int index) {
            if (isList) return list.get(index);
            return mParamValueList[index];
        }

        @Override
        public long getItemId(int index) {
            // Row ids are simply positions.
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            boolean isChecked = false;
            // Inflates a row only when no recycled view is offered. Otherwise the old row is
            // reused and its text and colour are overwritten below.
            if (view == null) {

                // create view
                view = View.inflate(mContext, R.layout.param_value_list_item_local, null);

            }
            TextView textView_paramValue = (TextView) view.findViewById(R.id.param_value_list_item_textview);
            String value = "";
            if (isList) {
                StepEnumernation stepEnumernation = list.get(index);
                if (stepEnumernation != null){
                    value = list.get(index).getShowValue();
                    String value1 = stepEnumernation.getValue();
                    // Strips the item's unit from the current value before comparing, so a stored
                    // value that carries a unit still matches the bare item value. Example:
                    // current value "50Hz", unit "Hz" and item value "50" give "50".equals("50"),
                    // so the row is highlighted.
                    String paramValue = mParamValue.replace(stepEnumernation.getUnit(), "");
                    // An item with an empty value is never highlighted.
                    if (!TextUtils.isEmpty(value1)) {
                        isChecked = paramValue.equals(value1);
                    }
                    L.e("value:" + value + "--------" + value1 + "----equals:" + isChecked);
                }
            } else {
                value = mParamValueList[index];
                // Array mode compares exactly, including case and whitespace.
                isChecked = value.equals(mParamValue);
            }

            textView_paramValue.setText(value);
            // Both branches set a colour, so a recycled row that was highlighted loses the
            // highlight when it is reused for another value.
            if (isChecked) {
                L.e("value:" + mParamValue + "--------" + value);
                textView_paramValue.setTextColor(SelectDialog.this.context.getResources().getColor(R.color.bg_title_start_color_default));
            } else {
                textView_paramValue.setTextColor(SelectDialog.this.context.getResources().getColor(R.color.gray_lighter));
            }

            return view;
        }
    }

    /**
     * Callbacks pass the dialog so the handler can read getParamNewValue. The shown code calls
     * only the positive one.
     */
    public interface SelectDialogListener {
        void onDialogPositiveClick(SelectDialog selectDialogFragment);
        void onDialogNegativeClick(SelectDialog selectDialogFragment);
    }

}
