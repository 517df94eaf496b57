// Stand-in for the native ads SDK error: passed to AdListener.onError; the stand-in never fails, so it holds nothing.
package com.facebook.ads;

public class AdError {
}
