package hsp.leitner.helper;

/**
 * Shamsi (Persian) calendar dates of Gregorian dates. A Shamsi year is a leap year when its
 * remainder by 33 is 1, 5, 9, 13, 17, 22, 26 or 30; its first six months have 31 days, the next
 * five 30 and the last 29 (30 in a leap year).
 */
public class SCalender {

    // 1 Farvardin 1403 fell on 2024-03-20.
    private static final int BASE_YEAR = 1403;
    /**
     * The day number of 1 Farvardin 1403; the start of every other year is found by stepping from
     * it.
     */
    private static final long BASE_DAY = days(2024, 3, 20);

    /** The Shamsi date ("yyyy/MM/dd") of a Gregorian "yyyy-MM-dd HH:mm:ss" date. */
    public static String getCurrentShamsidate(String date) {
        // Needs at least ten characters in yyyy-MM-dd form, or it throws; the time part is
        // ignored.
        String[] parts = date.substring(0, 10).split("-");
        long day = days(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));

        int year = BASE_YEAR;
        long start = BASE_DAY;
        // Steps back a whole Shamsi year at a time for earlier dates; the loop below steps forward
        // for later ones.
        while (day < start) {
            year--;
            start -= yearLength(year);
        }
        while (day >= start + yearLength(year)) {
            start += yearLength(year);
            year++;
        }

        int dayOfYear = (int) (day - start);
        int month, dayOfMonth;
        // 186 is the 6 × 31 days of the first six months. E.g. 2024-03-19 is day 364 of 1402 (365
        // days): 1402/12/29.
        if (dayOfYear < 186) {
            month = dayOfYear / 31 + 1;
            dayOfMonth = dayOfYear % 31 + 1;
        } else {
            month = (dayOfYear - 186) / 30 + 7;
            dayOfMonth = (dayOfYear - 186) % 30 + 1;
        }
        // Locale.US keeps ASCII digits on devices whose locale formats numbers with other digits.
        return String.format(java.util.Locale.US, "%04d/%02d/%02d", year, month, dayOfMonth);
    }

    private static int yearLength(int year) {
        switch (year % 33) {
            case 1: case 5: case 9: case 13: case 17: case 22: case 26: case 30:
                return 366;
            default:
                return 365;
        }
    }

    /** Days from 0000-03-01 of the proleptic Gregorian calendar to the given date. */
    private static long days(int year, int month, int day) {
        // Counting from March puts the leap day at the end of the year, so January and February
        // belong to the year before.
        if (month < 3) {
            year--;
            month += 12;
        }
        return 365L * year + year / 4 - year / 100 + year / 400 + (153 * (month - 3) + 2) / 5 + day - 1;
    }
}
