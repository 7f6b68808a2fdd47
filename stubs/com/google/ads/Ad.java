/* Stand-in for AdMob's old SDK (com.google.ads): the type by which a listener is told of an ad. */
package com.google.ads;

public interface Ad {
}
