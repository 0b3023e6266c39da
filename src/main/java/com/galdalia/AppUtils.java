/*
 * Static display helpers: millisecond counts as clock text, a whole-number percentage, and the
 * installed package's version name.
 */
package com.galdalia;

import android.content.Context;

import java.text.DecimalFormat;

public final class AppUtils
{
  public static final String formatDuration(int millis)
  {
    StringBuilder builder = new StringBuilder();
    // Each field is padded to two digits, so 3,725,000 ms gives "01:02:05". 65,000 ms gives
    // "01:05" because the hour field appears only when it is nonzero.
    DecimalFormat format = new DecimalFormat("#00");
    int seconds = millis / 1000;
    int hours = seconds / 3600;
    if (hours > 0)
    {
      builder.append(format.format(hours));
      builder.append(":");
      seconds %= 3600;
    }
    builder.append(format.format(seconds / 60));
    int remainingSeconds = seconds % 60;
    return builder.append(":").append(format.format(remainingSeconds)).toString();
  }
  
  public static final int percentage(int value, int total)
  {
    int percent = 0;
    if (total != 0) {
      // Integer division truncates, so 1 of 3 gives 33. A zero total returns 0 instead of
      // dividing.
      percent = value * 100 / total;
    }
    return percent;
  }
  
  public static final String getVersionName(Context context)
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (Exception e) {}
    // Reached only when the package lookup throws.
    return "1.1.1";
  }
}
