/*
 * Fills event_item rows from EventItem data and changes each row by the screen mode set through
 * setScreen. In UPCOMING, a status dot is shown that cancels the event when tapped; for a user who
 * has started working, the dot turns green and a minute clock counts the time since start. HISTORY
 * shows the money earned. EMPLOYEE_HOME greys out events that are unavailable or closed and
 * removes their tap. Row taps go to the ClickListener together with the mode, and binding the last
 * item calls onBottomReached. The Activity given to the constructor runs the clock's updates on
 * the UI thread.
 */
package com.zalrafen.barim.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrafen.barim.R;
import com.zalrafen.barim.view.model.EventItem;
import com.zalrafen.infrastructure.view.BaseRecyclerAdapter;
import com.zalrafen.infrastructure.view.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class EventAdapter extends BaseRecyclerAdapter<EventAdapter.MyViewHolder, EventItem> {

    private ClickListener mListener;
    private Context mContext;
    /**
     * Null until setScreen is called. In that case, as in MANAGER_HOME, no mode branch runs and a
     * row gets only the common text, the row tap and the bottom check.
     */
    private SCREENMODE screen;
    private static int count = 0;
    public int seconds = 60, minutes = 10;
    private Activity mActivity;
    private static final double MINUTES_IN_HOUR = 60d;

    public static enum SCREENMODE {UPCOMING, HISTORY, MANAGER_HOME, EMPLOYEE_HOME}


    public EventAdapter(Context context,Activity activity) {
        this.mContext = context;
        this.mActivity = activity;

    }

    public SCREENMODE getScreen() {
        return screen;
    }

    public void setScreen(SCREENMODE screen) {
        this.screen = screen;
    }


    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {

        this.mContext = mContext;
    }

    public ClickListener getmListener() {
        return mListener;
    }

    public void setmListener(ClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * itemClicked receives the screen mode so one listener can serve every screen.
     * cancelEventListener receives the event id, its position and the start time as a UTC ISO
     * string, which may be null.
     */
    public interface ClickListener {

        void itemClicked(View v, int position, SCREENMODE screen);

        void onBottomReached(int position);

        void cancelEventListener(String id, int position, String startTime);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item, parent, false);
        return new MyViewHolder(view);

    }

    private String calculateMoney(EventItem event) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        Calendar result = Calendar.getInstance();
        try {
            start.setTime(dateFormat.parse(appendDateWithTime(event.getmDate(), event.getmStartTime())));
            end.setTime(dateFormat.parse(appendDateWithTime(event.getmDate(), event.getmEndTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        start.add(Calendar.MILLISECOND, start.getTimeZone().getOffset(start.getTimeInMillis()));
        end.add(Calendar.MILLISECOND, end.getTimeZone().getOffset(end.getTimeInMillis()));
        result.clear();
        result.add(Calendar.MILLISECOND, (int) (end.getTimeInMillis() - start.getTimeInMillis()));
        double hour = result.get(Calendar.HOUR_OF_DAY);

        double minute = result.get(Calendar.MINUTE);
        double hourlyPay = Integer.parseInt(event.getHourlyPay());
        return String.valueOf(hourlyPay * (hour + minute / MINUTES_IN_HOUR));
    }


    /**
     * Date and start time are joined without a space to match the pattern. They are read in the
     * default time zone and written in UTC, as the server's times are. Returns null when parsing
     * fails.
     */
    private String buildStartTimeISO(EventItem event) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dateFormatOfEvent = new SimpleDateFormat("dd.MM.yyyyHH:mm" );
        try {
            return dateFormat.format(dateFormatOfEvent.parse(event.getmDate()+event.getmStartTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True while the parsed time (UTC, as the server's times are) is at or after now. False once it
     * has passed or when parsing fails.
     */
    private boolean checkIfEnd(String endIso){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date endDate = dateFormat.parse(endIso);
            Date timeNow = new Date();
            if (endDate.equals(timeNow) || endDate.after(timeNow)){
                return true;
            }else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Shows the hours and minutes since the ISO start in textClock and then advances them by one
     * minute every minute. The Timer is kept on the view so that the next bind can cancel it.
     */
    private void howMatchTimePass(String iso,TextView textClock){
        // This formatter keeps the default time zone, so the literal 'Z' time is first read as
        // local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Calendar start = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        Calendar result = Calendar.getInstance();
        try {
            start.setTime(dateFormat.parse(iso));
            // Adding the zone offset turns the local reading into the UTC instant. In a +2 h zone,
            // "T10:00:00.000Z" is read as 10:00 local, which is 08:00 UTC; the offset moves it to
            // 10:00 UTC.
            start.add(Calendar.MILLISECOND, start.getTimeZone().getOffset(start.getTimeInMillis()));
            // After clear the calendar stands at the epoch's local midnight, so adding the elapsed
            // milliseconds and reading hour and minute gives elapsed time. For example, 7,500,000
            // ms reads as 02:05. Only hour of day is read, so the count starts over after 24
            // hours.
            result.clear();
            result.add(Calendar.MILLISECOND, (int) (now.getTimeInMillis() - start.getTimeInMillis()));
            int hourInt = result.get(Calendar.HOUR_OF_DAY);
            int minute = result.get(Calendar.MINUTE);
            // One-element arrays let the repeating task change the counts between runs while the
            // lambda only captures final references.
            final int[] finalHour = new int[]{hourInt};
            final int[] finalMinutes = new int[]{minute};
            Timer timer = new Timer();
            // Kept on the view, so the row's next bind can stop it.
            textClock.setTag(timer);
            TimerTask task = new TimerTask() {
                public void run() {

                    // TimerTask runs on the Timer's own thread, so the TextView is only touched
                    // through runOnUiThread.
                    mActivity.runOnUiThread(() -> {
                        // The first run comes at once and also adds a minute, so 2 h 5 min elapsed
                        // first shows 02:06. At 60 minutes the minutes roll over into the hours.
                        finalMinutes[0] = finalMinutes[0] + 1;
                        if (finalMinutes[0] == 60) {
                            finalHour[0] = finalHour[0] + 1 ;
                            finalMinutes[0] = 0;
                        }

                        // Values below 10 get a leading zero, so 3 hours 7 minutes shows as 03:07.
                        textClock.setText((finalHour[0] < 10 ? ("0" + String.valueOf(finalHour[0])) : String.valueOf(finalHour[0]))
                                + ":" + (finalMinutes[0] < 10 ? ("0" + String.valueOf(finalMinutes[0])) : String.valueOf(finalMinutes[0])));
                    });
                }
            };

            // The first run has no delay, and later runs follow every 60,000 ms.
            timer.scheduleAtFixedRate(task, 0, 60*1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * True only strictly between start and end. Both times use date, so an end past midnight
     * falls before the start and gives false. False on parse failure.
     */
    public boolean checkIfTheEventIsNow(String date, String startTime, String endTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            Calendar now = Calendar.getInstance();
            start.setTime(dateFormat.parse(appendDateWithTime(date, startTime)));
            end.setTime(dateFormat.parse(appendDateWithTime(date, endTime)));

            return end.after(now) && start.before(now);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins with a space to match the "dd.MM.yyyy HH:mm" pattern used by callers.
     */
    private String appendDateWithTime(String date, String time) {
        return date + " " + time;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Rows from the removed position on are marked changed, so they bind again and their click
     * lambdas capture the new, shifted positions.
     */
    public void removeAt(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size());
    }

    /**
     * A non-null started-working time is what marks the user as checked in.
     */
    private boolean checkIfUserCheckedInEvent(String startedWorkingTime){
        return startedWorkingTime!=null;

    }

    @Override
    protected Class<EventItem> getDataType() {
        return null;
    }

    public class MyViewHolder extends BaseViewHolder<EventItem> {
        private CircleImageView avatar;
        private TextView nameArtist, date, startTime, endTime, location,timerTextView,moneySumTextview;
        private ImageView spot;
        private LinearLayout timerLayout,moneyEarnedLayout,mainLayout;
        private ImageView divider,arrow;

        public MyViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatarImage);
            nameArtist = itemView.findViewById(R.id.nameArtist);
            date = itemView.findViewById(R.id.dateOfTheShow);
            startTime = itemView.findViewById(R.id.textTimeStart);
            endTime = itemView.findViewById(R.id.textEndTime);
            location = itemView.findViewById(R.id.textLocation);
            spot = itemView.findViewById(R.id.spotStatusImage);
            timerLayout = itemView.findViewById(R.id.timerLayout);
            timerTextView = itemView.findViewById(R.id.timerTextView);
            moneyEarnedLayout = itemView.findViewById(R.id.money_earnd_layout);
            moneySumTextview = itemView.findViewById(R.id.textPay);
            mainLayout = itemView.findViewById(R.id.eventItemMainLayout);
            divider = itemView.findViewById(R.id.event_item_divider);
            arrow = itemView.findViewById(R.id.event_arrow);

        }

        @Override
        protected void bind(EventItem item, int position) {
            // The event id is kept on the row view for whoever receives it in itemClicked.
            itemView.setTag(item.getId());
            ImageLoader.getInstance().displayImage(item.getmImageAvatar(), avatar);
            nameArtist.setText(item.getNameArtist());
            date.setText(item.getmDate());
            startTime.setText(item.getmStartTime());
            endTime.setText(item.getmEndTime());
            location.setText(item.getmLocation());
            // A reused row stops the clock started for the item bound before.
            if (timerTextView.getTag() instanceof Timer) {
                ((Timer) timerTextView.getTag()).cancel();
            }


            if (screen == SCREENMODE.UPCOMING) {
                    arrow.setVisibility(View.VISIBLE);
                    spot.setVisibility(View.VISIBLE);
                    // A checked-in user sees the clock and a green dot. The dot is disabled, so
                    // tapping it does not reach the cancel listener.
                    if (checkIfUserCheckedInEvent(item.getStartedWorking())){
                        timerLayout.setVisibility(View.VISIBLE);
                        timerTextView.setVisibility(View.VISIBLE);

                        if (item.getStartedWorking()!=null) {
                            howMatchTimePass(item.getStartedWorking(), timerTextView);
                        }
                        // The clock is hidden once the event has ended.
                        if (!checkIfEnd(item.getEndDateISO())){
                            timerLayout.setVisibility(View.GONE);
                            timerTextView.setVisibility(View.GONE);

                        }

                        spot.setImageResource(R.drawable.green_dot);
                        spot.setEnabled(false);
                    }else {
                        // A user who is not checked in can tap the dot to cancel.
                        spot.setEnabled(true);
                    }
                    // The start time sent is built by buildStartTimeISO, so it is UTC and null if
                    // the event's date or time cannot be parsed.
                    spot.setOnClickListener(v -> mListener.cancelEventListener(item.getId(), position, buildStartTimeISO(item)));
            } else if (screen == SCREENMODE.HISTORY) {
                    arrow.setVisibility(View.GONE);
                    moneyEarnedLayout.setVisibility(View.VISIBLE);
                    // The label text is followed directly by the earned amount, with no separator
                    // between them.
                    String earned = String.format(Locale.getDefault(),"%s%s", getmContext().getString(R.string.total_pay),String.valueOf(item.getEarnedMoney()));
                    moneySumTextview.setText(earned);
            }
               // Set for every mode first. In EMPLOYEE_HOME, a greyed row clears it again below,
               // so this line must stay before that branch.
               itemView.setOnClickListener(v -> mListener.itemClicked(v, position, screen));
            if (screen== SCREENMODE.EMPLOYEE_HOME){
                // Only an event that is available and not closed keeps its tap and normal colours.
                if (item.isAvilable() && !item.getClosed()){
                    // A reused row drops the grey look of an unavailable item bound before.
                    mainLayout.setBackground(null);
                    avatar.clearColorFilter();
                    divider.clearColorFilter();
                }else {
                    // Greyed rows cannot be opened.
                    itemView.setOnClickListener(null);
                    mainLayout.setBackgroundColor(getmContext().getResources().getColor(R.color.grayed20));
                    ColorMatrix matrix = new ColorMatrix();
                    // A saturation of 0 turns the avatar grey.
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    avatar.setColorFilter(filter);
                    divider.setColorFilter(getmContext().getResources().getColor(R.color.white));
                }
            }
            // Binding the last item asks the listener for more. This happens each time that row is
            // bound, for example on scrolling back down to it.
            if (position == mData.size() - 1) {
                mListener.onBottomReached(position);
            }

        }
    }


}
