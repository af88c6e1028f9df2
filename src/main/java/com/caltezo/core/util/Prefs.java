/*
 * Wraps private SharedPreferences access and attaches numeric input filters to EditText fields.
 * Each get and put helper opens the named preferences file on every call, and each put commits one
 * value and reports whether the write succeeded. attachDecimalWatcher and attachRangedWatcher
 * configure a DecimalWatcher and register it on the field. The watcher then rewrites the field's
 * text after each edit, and keeps the last accepted text so rejected input can be rolled back.
 */
package com.caltezo.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class Prefs {
    private static final char[] EMPTY_CHARS = new char[]{};

    public static SharedPreferences getPrefs(Context context, String key) {
        // key names the preferences file, not an entry; field names the entry inside that file.
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static String getString2(Context context, String key, String field, String defaultValue) {
        SharedPreferences preferences = getPrefs(context, key);
        return preferences.getString(field, defaultValue);
    }

    public static boolean putString(Context context, String key, String field, String value) {
        SharedPreferences preferences = getPrefs(context, key);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(field, value);
        // commit writes synchronously on the calling thread and returns whether it succeeded,
        // unlike apply.
        return editor.commit();
    }

    public static int getInt2(Context context, String key, String field, int defaultValue) {
        SharedPreferences preferences = getPrefs(context, key);
        return preferences.getInt(field, defaultValue);
    }

    public static boolean putInt(Context context, String key, String field, int value) {
        SharedPreferences preferences = getPrefs(context, key);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(field, value);
        return editor.commit();
    }

    public static long getLong2(Context context, String key, String field, long defaultValue) {
        SharedPreferences preferences = getPrefs(context, key);
        return preferences.getLong(field, defaultValue);
    }

    public static boolean putLong(Context context, String key, String field, long value) {
        SharedPreferences preferences = getPrefs(context, key);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(field, value);
        return editor.commit();
    }

    /**
     * 给EditText增加TextWatcher，过滤小数点后某个特定大小的位数
     *
     * @return 自行remove
     */
    public static TextWatcher attachDecimalWatcher(EditText editText, int maxDigits) {
        DecimalWatcher watcher = new DecimalWatcher();
        watcher.setEditText(editText);
        watcher.setMaxDigits(maxDigits);

        editText.addTextChangedListener(watcher);
        return watcher;
    }

    /**
     * 给EditText增加TextWatcher，过滤小数点后某个特定大小的位数，以及输入范围
     *
     * @param fallbackText 输入超过maxValue时的替换text
     */
    public static TextWatcher attachRangedWatcher(EditText editText, int maxDigits,
                                                  double minValue, double maxValue, String fallbackText) {
        DecimalWatcher watcher = new DecimalWatcher();
        watcher.setEditText(editText);
        watcher.setMaxDigits(maxDigits);
        watcher.setMinValue(minValue);
        watcher.setMaxValue(maxValue);
        watcher.setFallbackText(fallbackText);

        editText.addTextChangedListener(watcher);
        return watcher;
    }

    /**
     * All state lives on the instance, so each EditText needs its own watcher; a null maxDigits
     * skips the decimal check, and null minValue and maxValue together skip the range check.
     */
    public static class DecimalWatcher implements TextWatcher {
        protected EditText editText;
        protected Integer maxDigits;
        protected Double minValue;
        protected Double maxValue;
        protected String fallbackText;
        /**
         * Guards against re-entry: setText inside afterTextChanged fires the listener again, and
         * that nested call returns at once because this flag is set.
         */
        protected boolean updating;
        protected String lastValidText = "";

        public DecimalWatcher() {
            this.fallbackText = "";
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        public void setMaxDigits(int maxDigits) {
            this.maxDigits = maxDigits;
        }

        public void setMinValue(double minValue) {
            // The bounds are checked against each other as they are set, so a min above an
            // existing max, or a max below an existing min, throws; either setting order works
            // when min is at most max.
            if (maxValue != null && maxValue < minValue) {
                throw new UnsupportedOperationException();
            }
            this.minValue = minValue;
        }

        public void setMaxValue(double maxValue) {
            if (minValue != null && minValue > maxValue) {
                throw new UnsupportedOperationException();
            }
            this.maxValue = maxValue;
        }

        public void setFallbackText(String fallbackText) {
            this.fallbackText = fallbackText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!updating) {
                updating = true;
                boolean textChanged = false;
                String text = editable.toString();
                if (maxDigits != null) {
                    int decimalIndex = text.indexOf(".");
                    if (decimalIndex >= 0) {
                        String decimals = text.substring(decimalIndex + 1);
                        // Extra decimals are cut, not rounded: with maxDigits 2, 3.14159 becomes
                        // 3.14, and with 0, 3.5 becomes 3. with the point kept.
                        if (decimals.length() > maxDigits) {
                            textChanged = true;
                            text = text.substring(0, decimalIndex + 1 + maxDigits);
                        }
                    }
                }
                if (minValue != null || maxValue != null) {
                    // Empty text skips the range check so the field can be cleared.
                    if (!text.isEmpty()) {
                        try {
                            double value = Double.parseDouble(text);
                            // With min 0 and max 100, -5 reverts to the last accepted text and 150
                            // is replaced by fallbackText; text that does not parse, such as a
                            // lone minus sign or dot, also reverts.
                            if (value < minValue) {
                                text = lastValidText;
                                textChanged = true;
                            } else if (value > maxValue){
                                text = fallbackText;
                                textChanged = true;
                            }
                        } catch (Exception e) {
                            text = lastValidText;
                            textChanged = true;
                        }
                    }
                }
                if (textChanged) {
                    // Moves the cursor to the end of the replaced text.
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
                updating = false;
                // Whatever text this pass settles on, original or replaced, becomes the value
                // restored on the next rejected edit.
                lastValidText = text;
            }
        }
    }
}
