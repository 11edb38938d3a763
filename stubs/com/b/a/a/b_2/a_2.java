/*
 * Stand-in for the renamed quick-adapter library's item click listener, which no registry serves:
 * a(position) is called with the tapped item's position.
 */
package com.b.a.a.b_2;

public interface a_2 {
    void a(int position);
}
