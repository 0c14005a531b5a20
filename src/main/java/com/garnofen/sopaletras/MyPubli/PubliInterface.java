/*
 * Callbacks AppParams uses to report init completion and earned rewards.
 */
package com.garnofen.sopaletras.MyPubli;

public interface PubliInterface {
  void onHandle(AppParams owner, String event, String data);
  void onRewarded(int monto, String tipo);
}
