// Stand-in for the Play Services completion-listener interface this project calls as g.g; written from its callers here.
package com.google.android.gms.g;

interface g<TResult>
{
  void a(b<TResult> task);
}
