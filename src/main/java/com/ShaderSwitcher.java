package com;

import net.irisshaders.iris.Iris;

public class ShaderSwitcher {

    /** Asks Oculus to reload its shader pack, which it reads from oculus.properties. */
    public static void reloadShaders() {
        try {
            Iris.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
