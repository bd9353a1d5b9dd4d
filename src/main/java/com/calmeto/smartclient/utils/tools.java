/*
 * Computes the calendar date one day before or after a year-month-day string, using hand-written
 * month lengths and the Gregorian leap-year rule instead of a date library. The input is split on
 * "-" or "/". February, 31-day months and 30-day months are handled in separate branches. The
 * result is rebuilt with a two-digit month and day and the same separator.
 */
package com.calmeto.smartclient.utils;

import java.util.ArrayList;
import java.util.List;

public class tools {


    /**
     * num true steps forward one day and false steps back; b true reads and writes "-" separators,
     * false "/". flag serves as a local marker, and passing true skips the 30-day-month branch, so
     * April, June, September and November dates come back unchanged. Example: ("2023-04-30", num
     * true, flag false, b true) gives "2023-05-01".
     */
    public static String getdta(boolean num, boolean flag, String s, boolean b) {

        // day of the returned date; branches that only move the month leave it at 1
        int resultDay = 1;
        String year = "";
        String month = "";
        String day = "";
        // s must hold three parts: fewer throw ArrayIndexOutOfBoundsException, and non-digit parts
        // make parseInt throw NumberFormatException. Unpadded parts such as "2024-3-1" are
        // accepted.
        if (b) {
            year = s.split("-")[0];
            month = s.split("-")[1];
            day = s.split("-")[2];
        } else {
            year = s.split("/")[0];
            month = s.split("/")[1];
            day = s.split("/")[2];
        }

        int year2 = Integer.parseInt(year);
        int month2 = Integer.parseInt(month);
        int day2 = Integer.parseInt(day);

        // Months with 31 days, stored as text and parsed for each comparison.
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("3");
        list.add("5");
        list.add("7");
        list.add("8");
        list.add("10");
        list.add("12");
        // Months with 30 days; February is in neither list.
        List<String> list2 = new ArrayList<>();
        list2.add("4");
        list2.add("6");
        list2.add("9");
        list2.add("11");
        // Moving back from 1 January steps to 31 December of the previous year.
        if (!num && month2 == 1 && day2 == 1) {
            resultDay = 31;
            year2 = year2 - 1;
            month2 = 12;
        } else if (month2 == 2) {
            // From 29 February, forward gives 1 March because resultDay keeps its initial 1, and
            // back gives the 28th.
            if (day2 == 29) {
                if (num) {
                    month2 = month2 + 1;
                } else {
                    resultDay = 28;
                }
            } else if (day2 == 28) {

                // This branch handles common years; leap years such as 2000 and 2024 take the
                // else branch.
                if (!((year2 % 4 == 0 && year2 % 100 != 0) || year2 % 400 == 0)) {
                    // Common year: forward from the 28th moves to March with day 1, and back gives
                    // the 27th, e.g. 2023-02-28 forward gives 2023-03-01.
                    if (num) {
                        month2 = month2 + 1;
                    } else {
                        resultDay = 27;
                    }


                } else {
                    // Leap year: 2024-02-28 forward gives 2024-02-29, and back gives 2024-02-27.
                    if (!num) {
                        resultDay = 27;
                    } else {
                        resultDay = 29;
                    }
                }
            } else if (day2 == 1) {
                // Moving back from 1 February gives 31 January of the same year.
                if (!num) {
                    month2 = 1;
                    resultDay = 31;
                } else {
                    resultDay = day2 + 1;
                }
            } else {
                // Other February days just add or subtract one, since none of them is a month end.
                if (!num) {
                    resultDay = day2 - 1;
                } else {
                    resultDay = day2 + 1;
                }
            }
        } else {
            // This loop sets flag only when the month is in list. It stops at the first match, so
            // a month that has been changed is not tested again.
            for (int i = 0; i < list.size(); i++) {
                if (month2 == Integer.parseInt(list.get(i))) {
                    // Last day of a 31-day month: forward wraps to the 1st of the next month, and
                    // back gives the 30th.
                    if (day2 == 31) {
                        if (num) {
                            month2 = month2 + 1;
                            day2 = 1;
                            // Forward from 31 December turns month 13 into January of the next
                            // year, e.g. 2023-12-31 gives 2024-01-01.
                            if (month2 == 13) {
                                month2 = 1;
                                year2 = year2 + 1;
                            }
                        } else {
                            day2 = day2 - 1;
                        }
                    } else {
                        // The "month2 != 1" test keeps 1 January out of the step into the previous month.
                        if (day2 == 1 && month2 != 1) {
                            if (!num) {
                                // Back from the 1st, the previous month's length comes from the
                                // leap-year test for February or from the two lists otherwise. For
                                // example, "2024/03/01" with b false gives "2024/02/29", and
                                // 2023-08-01 gives 2023-07-31.
                                month2 = month2 - 1;
                                if (month2 == 2) {
                                    if (!((year2 % 4 == 0 && year2 % 100 != 0) || year2 % 400 == 0)) {
                                        day2 = 28;
                                    } else {
                                        day2 = 29;
                                    }
                                }
                                for (int j = 0; j < list.size(); j++) {
                                    if (month2 == Integer.parseInt(list.get(j))) {
                                        day2 = 31;
                                    }
                                }
                                for (int j = 0; j < list2.size(); j++) {
                                    if (month2 == Integer.parseInt(list2.get(j))) {
                                        day2 = 30;
                                    }

                                }
                            } else {
                                day2 = day2 + 1;
                            }

                        } else {
                            if (!num) {
                                day2 = day2 - 1;

                            } else {
                                day2 = day2 + 1;
                            }
                        }

                    }
                    flag = true;
                    break;
                }

            }
            // Skipped whenever flag is true, whether the loop above set it or the caller passed it
            // in.
            if (!flag) {
                for (int i = 0; i < list2.size(); i++) {
                    if (month2 == Integer.parseInt(list2.get(i))) {
                        // Last day of a 30-day month: forward gives the 1st of the next month,
                        // which never needs a year change since November is the latest such month.
                        if (day2 == 30) {
                            if (num) {
                                month2 = month2 + 1;
                                day2 = 1;
                            } else {
                                day2 = day2 - 1;
                            }
                        } else {
                            if (day2 == 1) {
                                if (num) {
                                    day2 = day2 + 1;
                                } else {
                                    // Moving back from the 1st here gives the 31st of the
                                    // previous month, which always has 31 days.
                                    month2 = month2 - 1;
                                    day2 = 31;
                                }
                            } else {
                                if (num) {
                                    day2 = day2 + 1;
                                } else {
                                    day2 = day2 - 1;
                                }
                            }

                        }

                    }

                }
            }
            // Both non-February branches leave their day in day2, while the February branch wrote
            // resultDay directly.
            resultDay = day2;


        }


        // Month and day are zero-padded to two digits, but the year is printed as parsed, so
        // "0999" becomes "999".
        String s2 = month2 + "";
        String s1 = resultDay + "";

        if (month2 < 10) {
            s2 = "0" + month2;
        }
        if (resultDay < 10) {
            s1 = "0" + resultDay;
        }

        // The output uses the same separator as the input.
        if (b) {
            return year2 + "-" + s2 + "-" + s1;
        } else {
            return year2 + "/" + s2 + "/" + s1;
        }

    }

}
