package com.zalrafen.barim.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for dates, layout sizes, spinners, ID numbers and picked images.
 * Server dates are ISO strings in UTC, e.g. "2024-05-01T20:00:00.000Z"; they are shown in the
 * device's time zone.
 */
public class LayoutUtils {

    private static final String[] ISO_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
    private static final long HOUR_IN_MILLIS = 60L * 60 * 1000;
    private static final long DAY_IN_MILLIS = 24 * HOUR_IN_MILLIS;

    /**
     * The first entry of the sign-up spinner, standing for "nothing chosen".
     */
    private static final String NOTHING_CHOSEN = "בחר";

    /**
     * Images are scaled down by powers of two while both sides stay at least this many pixels.
     */
    private static final int REQUIRED_IMAGE_SIZE = 200;
    private static final String SCALED_IMAGES_DIR = "scaled";

    /**
     * True when the event starts within the next 24 hours or has already started. False for null
     * or a text that is not an ISO date.
     */
    public static boolean checkIfBefore24hOrMore(String isoStart) {
        return isTimeInTheFollowing24hOrPassed(parseEventTime(isoStart));
    }

    /**
     * Parses a server ISO date (UTC). Null for null or a text that is not an ISO date.
     */
    public static Date parseEventTime(String iso) {
        if (iso == null) {
            return null;
        }
        for (String pattern : ISO_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(iso);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * True when start is at most 24 hours from now or already past. False for null.
     */
    public static boolean isTimeInTheFollowing24hOrPassed(Date start) {
        return start != null && start.getTime() - System.currentTimeMillis() <= DAY_IN_MILLIS;
    }

    /**
     * Splits a server ISO date into local time and date: [0] = "HH:mm", [1] = "dd.MM.yyyy".
     * Both are empty when the text is not an ISO date.
     */
    public static ArrayList<String> convertTodate(String iso) {
        ArrayList<String> result = new ArrayList<>();
        Date date = parseEventTime(iso);
        if (date == null) {
            result.add("");
            result.add("");
            return result;
        }
        result.add(new SimpleDateFormat("HH:mm", Locale.US).format(date));
        result.add(new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date));
        return result;
    }

    /**
     * Hours between two server ISO dates as text, to at most two decimals: "3.5", "8", "1.25".
     * Empty when either is not an ISO date.
     */
    public static String calculateWorkTime(String isoIn, String isoOut) {
        Date in = parseEventTime(isoIn);
        Date out = parseEventTime(isoOut);
        if (in == null || out == null) {
            return "";
        }
        double hours = (out.getTime() - in.getTime()) / (double) HOUR_IN_MILLIS;
        return BigDecimal.valueOf(hours).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Writes a scaled-down JPEG copy of the picked image, with the original's name, into the
     * "scaled" folder beside it (the picker keeps its files in the app's own storage), or into the
     * temp folder when that one can't be written. Returns the original file when the image can't
     * be decoded or the copy can't be written.
     */
    public static File decodeFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // First pass reads only the dimensions.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);

        int scale = 1;
        while (bounds.outWidth / scale / 2 >= REQUIRED_IMAGE_SIZE && bounds.outHeight / scale / 2 >= REQUIRED_IMAGE_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }

        File dir = new File(file.getAbsoluteFile().getParentFile(), SCALED_IMAGES_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(System.getProperty("java.io.tmpdir"), SCALED_IMAGES_DIR);
            dir.mkdirs();
        }
        File scaled = new File(dir, file.getName());
        try (OutputStream outStream = new FileOutputStream(scaled)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            bitmap.recycle();
        }
        return scaled.exists() ? scaled : file;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Fills the spinner with the array's entries as they are (gender_array: 0 female, 1 male).
     */
    public static void initSpinner(Spinner spinner, int arrayRes, Context context) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, arrayRes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Like initSpinner, with a "nothing chosen" entry first, so position 0 means no choice and the
     * array's entries follow from position 1.
     */
    public static void initSpinnerSignup(Spinner spinner, int arrayRes, Context context) {
        List<String> items = new ArrayList<>();
        items.add(NOTHING_CHOSEN);
        items.addAll(Arrays.asList(context.getResources().getStringArray(arrayRes)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Israeli ID check digit: 1 to 9 digits, padded on the left with zeros to 9. Digits are
     * weighted 1,2,1,2,... from the left, a two-digit product counts as the sum of its digits, and
     * the total must divide by 10.
     */
    public static boolean isValidIsraeliID(String id) {
        if (id == null || !id.matches("\\d{1,9}")) {
            return false;
        }
        StringBuilder padded = new StringBuilder(id);
        while (padded.length() < 9) {
            padded.insert(0, '0');
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int step = (padded.charAt(i) - '0') * (i % 2 + 1);
            sum += step > 9 ? step - 9 : step;
        }
        return sum % 10 == 0;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
