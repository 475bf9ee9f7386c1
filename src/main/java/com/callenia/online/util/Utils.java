/*
 * Holds static helpers: a reversible text scrambler built on Base64, a network check and a
 * keyboard hider. The scrambler does either plain Base64 or Base64 plus a column shuffle. For the
 * shuffle, the encoded text is cut into rows of ten characters, each row is reordered by a fixed
 * permutation chosen by type, and short rows are filled with '-'. Decoding applies the inverse
 * permutation, drops the filler and restores '=' padding before decoding the Base64.
 */
package com.callenia.online.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils
{
    private Utils() {}

    /**
     * Returns "no" for empty input, for an operation other than encode or decode, and for text
     * that fails to decode as Base64. A null msg is not handled.
     */
    public static String _base64(String msg, String operation, boolean isPlainBase64, int type) {
        String return1 = "no";
        if (msg.length() == 0)
            return return1;
        if (isPlainBase64){
            switch (operation) {
                case "encode":
                    return1 = new String(Base64.encode(msg.getBytes(), Base64.NO_WRAP));
                    break;
                case "decode":
                    // Restores '=' padding that callers may have stripped. A 10-character input
                    // gives add 2 and becomes 12 characters; a length that is a multiple of 4
                    // gives add 4, which is skipped.
                    int add=4-msg.length()%4;
                    if (add >0 && add<4) {
                        StringBuilder sb = new StringBuilder(msg);
                        for (int i = 0; i < add; ++i) {
                            sb.append('=');
                        }
                        msg = sb.toString();
                    }
                    try {
                        return1 = new String(Base64.decode(msg.getBytes(), Base64.NO_WRAP));
                    } catch (IllegalArgumentException e) {
                        return "no";
                    }
                    break;
            }
            return return1;
        }
        // Each array is a permutation of 0 to 9. Position j of an output row takes the character
        // from column scheme[j] of the input row.
        int[] scheme = (type == 0) ? new int[] {1,3,7,4,0,6,9,8,2,5} : new int[] {1,5,7,4,0,6,9,8,2,3};

        if ("encode".equals(operation))
        {
            msg = new String(Base64.encode(msg.getBytes(),Base64.NO_WRAP));
        }

        if ("decode".equals(operation))
        {
            // Pads to whole rows with '-', which is outside the standard Base64 alphabet. For
            // example, 13 characters leave remainder 3, so 7 are added to make 20.
            int remainder = msg.length()%scheme.length;
            if (remainder != 0)
            {
                int padCount = scheme.length-remainder;
                StringBuilder sb = new StringBuilder(msg);
                for (int i=0;i<padCount;++i)
                {
                    sb.append('-');
                }
                msg = sb.toString();
            }
        }

        // The row count rounds up. In the encode path a 13-character Base64 string gives 2 rows,
        // and columns 3 to 9 of the last row stay null.
        int rows =(int)Math.ceil((double)msg.length()/scheme.length);
        int cols =scheme.length;
        int p =msg.length();
        String[][] matrix = new String[rows][cols];

        int k=0;
        int l=0;

        for (int i=0;i<p;++i)
        {
            if (i % scheme.length == 0 && i>0)
            {
                l+=1;
                k=0;
            }

            if (i == p-1)
            {
                matrix[l][k++] = msg.substring(i);
            }else {
                matrix[l][k++] = msg.substring(i,i+1);
            }
        }

        String[] tmp = new String[rows*scheme.length];
        int n=0;
        switch (operation)
        {
            case "encode":

                for (String[] temp : matrix)
                {
                    for (int shuffle : scheme)
                    {
                        if (temp[shuffle] == null)
                        {
                            // Empty cells of the last row come out as '-', so encoded output is
                            // always a multiple of ten characters.
                            tmp[n++] = "-";
                        }else {
                            tmp[n++] = temp[shuffle];
                        }
                    }
                }
                return1 = TextUtils.join("", tmp);
                break;
            case "decode":
                int length = scheme.length;
                // Builds the inverse permutation, scheme2[scheme[j]] = j. Reading column
                // scheme2[c] puts back the character that encode moved out of column c.
                int[] scheme2 = new int[length];
                int m = 0;
                for (int group : scheme)
                {
                    scheme2[group] = m++;
                }

                for (String[] temp : matrix)
                {
                    for (int shuffle : scheme2)
                    {

                        if (temp[shuffle] == null || "-".equals(temp[shuffle]))
                        {
                            tmp[n++]= "";
                        }else {
                            tmp[n++] = temp[shuffle];
                        }
                    }
                }
                return1 = TextUtils.join("", tmp);

                // Removes any leftover filler before padding to a Base64 length, since '-' never
                // occurs in the standard alphabet.
                msg = return1.replace("-", "");

                    int add = 4 - msg.length() % 4;
                    if (add > 0 && add < 4) {
                        StringBuilder sb = new StringBuilder(msg);
                        for (int i = 0; i < add; ++i) {
                            sb.append('=');
                        }
                        msg = sb.toString();
                    }

                    try {
                        return1 = new String(Base64.decode(msg.getBytes(), Base64.NO_WRAP));
                    } catch (IllegalArgumentException e) {
                        return "no";
                    }
                break;
        }
        return return1;
    }

    /**
     * True only when a connectivity service exists and its active network reports connected.
     */
    public static boolean check(Context context) {
        boolean NetwrokFlag  =  false;
        ConnectivityManager conMgr =(ConnectivityManager) context.getSystemService(Context. CONNECTIVITY_SERVICE);
        if (conMgr == null)
            return NetwrokFlag;
        NetworkInfo info =conMgr.getActiveNetworkInfo();
        if (info !=null){
            if (info.isConnected()){
                NetwrokFlag = true;
            }
        }
        return NetwrokFlag;
    }

    /**
     * Closes the soft keyboard attached to the view's window.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
