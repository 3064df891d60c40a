// Stand-in for the attribution SDK: an event record that the SDK hands to the tracking listener; the project only passes lists of them on.
package com.appsflyer;

public class g_2 {
}
