// Stand-in for the codbking date picker (com.codbking.widget), written for this project from the callers' use:
// a dialog with a title, the chosen date as text, a year-month-day picker and cancel / sure buttons.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickDialog extends Dialog {
    private final TextView titleTv;
    private final TextView messageTv;
    private final DatePicker picker;
    private String messageFormat = "yyyy-MM-dd";
    private OnChangeLisener changeLisener;
    private OnSureLisener sureLisener;

    /** Starts on today. */
    public DatePickDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uilib_date_pick);
        titleTv = findViewById(R.id.uilib_date_title);
        messageTv = findViewById(R.id.uilib_date_message);
        picker = findViewById(R.id.uilib_date_picker);
        Calendar c = Calendar.getInstance();
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), (v, y, m, d) -> {
            showMessage();
            if (changeLisener != null) changeLisener.onChanged(getDate());
        });
        findViewById(R.id.uilib_date_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.uilib_date_sure).setOnClickListener(v -> {
            dismiss();
            if (sureLisener != null) sureLisener.onSure(getDate());
        });
        showMessage();
    }

    /** Years that can be picked: this year minus limit up to this year plus limit. */
    public void setYearLimt(int limit) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        picker.setMinDate(new GregorianCalendar(year - limit, Calendar.JANUARY, 1).getTimeInMillis());
        picker.setMaxDate(new GregorianCalendar(year + limit, Calendar.DECEMBER, 31).getTimeInMillis());
    }

    @Override
    public void setTitle(CharSequence title) { titleTv.setText(title); }

    /** TYPE_YMD, the only type: the picker always shows year, month and day. */
    public void setType(DateType type) {}

    /** SimpleDateFormat pattern of the date line above the picker. */
    public void setMessageFormat(String format) {
        messageFormat = format;
        showMessage();
    }

    public void setOnChangeLisener(OnChangeLisener lisener) { changeLisener = lisener; }

    public void setOnSureLisener(OnSureLisener lisener) { sureLisener = lisener; }

    private Date getDate() {
        return new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()).getTime();
    }

    private void showMessage() {
        messageTv.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(getDate()));
    }
}
