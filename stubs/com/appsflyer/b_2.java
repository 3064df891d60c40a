// Stand-in for the attribution SDK: its foreground flag.
package com.appsflyer;

public class b_2 {
    public static boolean aaE = false;
}
