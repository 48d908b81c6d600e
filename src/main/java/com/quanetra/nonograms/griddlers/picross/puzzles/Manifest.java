/*
 * Holds one fully qualified permission name as a nested string constant.
 */
package com.quanetra.nonograms.griddlers.picross.puzzles;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quanetra.nonograms.griddlers.picross.puzzles.permission.C2D_MESSAGE";
    }
}
