package com.cytaria.memo.easy.view.skin

/**
 * The app's current skin: "black" at night, "white" by day. The screens colour themselves from the
 * "isNight" setting and the WallMsg events; this keeps the chosen skin's name.
 */
class SkinManager private constructor() {

    private var skinName = "white"

    fun changeSkin(name: String) {
        skinName = name
    }

    companion object {
        private val instance = SkinManager()

        @JvmStatic
        fun getInstance(): SkinManager = instance
    }
}
