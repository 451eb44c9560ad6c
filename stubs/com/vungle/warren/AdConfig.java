// Stand-in for Vungle's play settings; the adapters pass an empty one.
package com.vungle.warren;

public class AdConfig {
}
