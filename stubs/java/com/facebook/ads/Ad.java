// Stand-in for the native ads SDK: the common type of an ad handed to an AdListener.
package com.facebook.ads;

public interface Ad {
}
