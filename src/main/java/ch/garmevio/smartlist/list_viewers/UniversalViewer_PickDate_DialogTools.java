/*
 * Builds the two dialogs used to pick a date and reports the choice through
 * OnDateSelectedListener. The list dialog offers the next six days from SmartDate plus one final
 * no-date entry. Choosing a dated entry calls the listener at once. Choosing the no-date entry
 * opens a calendar picker that starts at today and cannot go earlier than tomorrow. A null
 * listener is allowed: the choice is then dropped.
 */
package ch.garmevio.smartlist.list_viewers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.data_containers.SmartDate;
import ch.garmevio.smartlist.tools.DateTools;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class UniversalViewer_PickDate_DialogTools {

    public interface OnDateSelectedListener {
        public void onDateSelected(SmartDate date);
    }

    /**
     * Entry point. The same myList instance feeds the adapter and the click handler, so the
     * clicked index always points at the entry that was displayed.
     */
    public static void showDatePickerDialog_ListDialog(Context context, OnDateSelectedListener listener) {
        final List<SmartDate> myList = getMyList(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.add_button_normal_gray);
        builder.setTitle(R.string.select_date);

        DateListAdapter adapter = new DateListAdapter(context, myList);
        builder.setAdapter(adapter, (dialog, which) -> {
            SmartDate date = myList.get(which);
            if (date.hasDate()) {
                if (listener != null)
                    listener.onDateSelected(date);
            } else {
                // The entry without a date works as a "pick in calendar" action instead of a
                // result.
                showDatePickerDialog_Calendar(DateTools.getToday(), context, listener);
            }
        });
        builder.show();
    }

    /**
     * The no-date entry is appended last, so it always comes after the six day entries. This
     * relies on the returned list accepting add.
     */
    private static List<SmartDate> getMyList(Context context) {
        List<SmartDate> list = SmartDate.get_NextSixDays_TimeLine();
        list.add(SmartDate.createInstance_NoDate());

        return list;
    }

    /**
     * A null start date falls back to today.
     */
    private static void showDatePickerDialog_Calendar(GregorianCalendar startDate, Context context, OnDateSelectedListener listener) {
        if (startDate == null)
            startDate = DateTools.getToday();

        int year = startDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, for example 0 for January, which matches the month
        // argument DatePickerDialog expects.
        int month = startDate.get(Calendar.MONTH);
        int day = startDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSelectListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A new GregorianCalendar starts at the current moment, and only year, month and
                // day are overwritten. The time of day therefore stays at the time of selection.
                GregorianCalendar cal = new GregorianCalendar();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SmartDate sd = new SmartDate(cal);

                if (listener != null)
                    listener.onDateSelected(sd);
            }
        };

        DatePickerDialog dialog = new DatePickerDialog(context, dateSelectListener, year, month, day);
        // Days up to and including today cannot be picked, since the minimum is tomorrow's
        // timestamp.
        dialog.getDatePicker().setMinDate(DateTools.getTomorrow().getTimeInMillis());
        dialog.show();
    }

    /**
     * ArrayAdapter first fills mText1 with each item's toString. getView then overwrites it and
     * sets the icon and second line.
     */
    private static class DateListAdapter extends ArrayAdapter<SmartDate> {
        DateListAdapter(Context context, List<SmartDate> data) {
            super(context, R.layout.dialog_list_item_pick_date, R.id.mText1, data);
        }

        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            ImageView mIcon = v.findViewById(R.id.mIcon);
            TextView mText1 = v.findViewById(R.id.mText1);
            TextView mText2 = v.findViewById(R.id.mText2);

            SmartDate currentItem = getItem(position);
            if (currentItem != null) {
                // Rows are recycled. Both branches therefore set mText2's visibility, so a row
                // that was reused from the no-date entry shows its second line again.
                if (currentItem.hasDate()) {
                    mIcon.setImageResource(R.drawable.list_menu_template_program_date);

                    mText1.setText(currentItem.formatDateInTwoLines_1(getContext()));
                    mText2.setText(currentItem.formatDateInTwoLines_2());
                    mText2.setVisibility(View.VISIBLE);
                } else {
                    mIcon.setImageResource(R.drawable.list_menu_template_program_date);

                    mText1.setText(R.string.pick_in_calendar);
                    mText2.setText(null);
                    mText2.setVisibility(View.GONE);
                }
            }

            return v;
        }
    }
}
