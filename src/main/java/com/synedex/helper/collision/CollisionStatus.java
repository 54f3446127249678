/*
 * Integer constants naming collision states, numbered zero through four.
 */
package com.synedex.helper.collision;

public interface CollisionStatus {

    int SUSPECT = 0;
    int NO = 1;
    int YES = 2;
    int COMPLETED = 3;
    int TAKE_VALID = 4;

}
