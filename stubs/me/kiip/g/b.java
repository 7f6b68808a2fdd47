/* Stand-in for Kiip's data store (me.kiip.g.b), which the SDK creates and this stand-in leaves empty. */
package me.kiip.g;

public class b {
}
