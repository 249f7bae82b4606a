/*
 * Mutable response holder; statusCode 0 marks a failed request or a missing status line.
 */
package com.prilero.androidshared.utils;

public class HttpResult{
  public String result;
  public int statusCode;
}
