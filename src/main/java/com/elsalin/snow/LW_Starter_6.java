/*
 * A libGDX game whose only screen is Snow_6, set when it is created.
 */
package com.elsalin.snow;

import com.badlogic.gdx.Game;

public class LW_Starter_6  extends Game {

    @Override
    public void create () {

        setScreen(new Snow_6(this));
    }
}
