/*
 * Holds one process-wide cookie jar that caches cookies in memory and persists them to shared
 * preferences.
 */
package app.common

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.cytaria.memo.easy.wyapp.WyMyApplication

object CookieConfig {

    val cookiePersistor: SharedPrefsCookiePersistor =
        SharedPrefsCookiePersistor(WyMyApplication.CONTEXT)
    /**
     * Declared after cookiePersistor, so that field is already set when the jar is built.
     */
    val cookieJar: PersistentCookieJar =
        PersistentCookieJar(SetCookieCache(), cookiePersistor)


}
