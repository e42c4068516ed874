/*
 * Finds a verification code in recent SMS. readSmsCode queries the five newest inbox messages, and
 * matchMessage walks them newest first. A message counts only if it is newer than the given start
 * time, its sender starts with one of the given prefixes, and the pattern matches its body; the
 * chosen regex group is returned. The stopped flag, set through stop or setStopped, ends the walk
 * early, and readSmsCode never resets it.
 */
package com.alipay.android.lib.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReader {
    private boolean stopped = false;
    private long startTime;

    public String readSmsCode(Context context, String[] verificationMobiles,
                              String smsPattern, int groupIndex, long _startTime) {
        // Kept in a field so matchMessage can compare each row's date against it.
        startTime = _startTime;
        Cursor cursor = null;
        try {
            Pattern pattern = Pattern.compile(smsPattern);
            Uri uri = Uri.parse("content://sms/inbox");
            String[] projection = new String[]{"_id", "address", "person",
                    "body", "date", "date_sent", "type", "protocol"};
            // The "limit 5" in the sort clause caps the scan at the five most recent messages.
            cursor = context.getContentResolver().query(uri, projection, null,
                    null, "date desc limit 5");
            // An empty inbox yields null without calling matchMessage.
            if (!cursor.moveToFirst()) {
                return null;
            }
            int addressIndex = cursor.getColumnIndex("address");
            int bodyIndex = cursor.getColumnIndex("body");
            int dateIndex = cursor.getColumnIndex("date");
            int dateSentIndex = cursor.getColumnIndex("date_sent");
            int typeIndex = cursor.getColumnIndex("type");
            int protocolIndex = cursor.getColumnIndex("protocol");
            String code = null;
            code = matchMessage(verificationMobiles, groupIndex, cursor, pattern, addressIndex, bodyIndex, dateIndex, dateSentIndex, typeIndex, protocolIndex);
            return code;
        } catch (Throwable e) {
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached after any Throwable, such as a bad pattern or a groupIndex beyond the pattern's
        // groups; the finally block still closes the cursor.
        return null;
    }

    private String matchMessage(String[] verificationMobiles, int groupIndex,
                                Cursor cursor, Pattern pattern, int addressIndex, int bodyIndex, int dateIndex, int dateSentIndex, int typeIndex, int protocolIndex) {
        String code = null;
        do {
            if (stopped) {
                break;
            }
            String address = cursor.getString(addressIndex);
            String body = cursor.getString(bodyIndex);
            long date = cursor.getLong(dateIndex);
            int type = cursor.getInt(typeIndex);
            int protocol = cursor.getInt(protocolIndex);
            // 验证来源
            boolean isVerification = false;
            // Strictly newer only: with startTime 1000, a date of 1000 is rejected and 1001 is
            // accepted.
            if (date - startTime > 0) {
                for (String vm : verificationMobiles) {
                    if (!TextUtils.isEmpty(address) && address.startsWith(vm)) {
                        isVerification = true;
                        break;
                    }
                }
            }
            if (isVerification && type == 1 && protocol == 0) {
                Matcher m = pattern.matcher(body);
                if (m.find()) {
                    // A group that took no part in the match gives null, so the loop moves to the
                    // next row.
                    code = m.group(groupIndex);
                }
            }
            // The first non-empty code ends the loop, so the newest qualifying message wins.
            if (!TextUtils.isEmpty(code)) {
                break;
            }
        } while (cursor.moveToNext());
        return code;
    }

    public void stop() {
        stopped = true;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }
}
