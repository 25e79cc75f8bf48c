// Stand-in for the Baidu map SDK, which no registry serves: the supertype of what can be added
// to a map (here only MarkerOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
