// Stand-in for Audience Network's Ad, what its listeners receive.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
