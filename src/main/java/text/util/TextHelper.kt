/*
 * Groups small string-building and logging helpers. Most of them either join their arguments with
 * + or append them to a passed or new StringBuilder; the others map a float, set a numeric wheel
 * adapter or log. Helpers that take a builder change it in place and return its whole content, so
 * text already in it is kept.
 */
package text.util

import android.net.Uri
import androidx.fragment.app.Fragment
import com.contrarywind.view.WheelView
import com.umeng.commonsdk.debug.UMLogUtils
import org.xmlpull.v1.XmlPullParser
import java.lang.reflect.Type

object TextHelper {

    /**
     * Linear map in which scale is the slope: value 5, inMin 2, scale 3 and outMin 10 give 10 + 3
     * * (5 - 2) = 19. There is no clamping, so values outside the input range map outside the
     * output range too.
     */
    fun mapRange(value: Float, inMin: Float, scale: Float, outMin: Float): Float {
        return outMin + scale * (value - inMin)
    }

    fun concatThree(base: String, p1: String, p2: String): String {
        return base + p1 + p2
    }

    fun appendUrl(base: String, builder: StringBuilder): String {
        builder.append(UMLogUtils.makeUrl(base))
        return builder.toString()
    }

    fun concatType(base: String, type: Type): String {
        return base + type
    }

    fun appendIntAndString(builder: StringBuilder, value: Int, suffix: String): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun appendTwoStrings(builder: StringBuilder, left: String, right: String): String {
        builder.append(left)
        builder.append(right)
        return builder.toString()
    }

    fun appendPositionDescription(parser: XmlPullParser, builder: StringBuilder, suffix: String): String {
        builder.append(parser.getPositionDescription())
        builder.append(suffix)
        return builder.toString()
    }

    fun newBuilderWith(base: String): StringBuilder {
        val builder = StringBuilder()
        builder.append(base)
        return builder
    }

    fun newBuilderWithIntAndSuffix(base: String, value: Int, suffix: String): StringBuilder {
        val builder = StringBuilder()
        builder.append(base).append(value).append(suffix)
        return builder
    }

    fun newBuilderWithTwo(base: String, value: String): StringBuilder {
        val builder = StringBuilder()
        builder.append(base).append(value)
        return builder
    }

    fun newBuilderWithThree(base: String, value: String, suffix: String): StringBuilder {
        val builder = StringBuilder()
        builder.append(base).append(value).append(suffix)
        return builder
    }

    /**
     * The simple name is written twice: for class Foo with first " is " and second ".", the
     * builder gains "Foo is Foo.".
     */
    fun appendSimpleNames(cls: Class<*>, builder: StringBuilder, first: String, second: String): String {
        builder.append(cls.simpleName)
        builder.append(first)
        builder.append(cls.simpleName)
        builder.append(second)
        return builder.toString()
    }

    fun setWheelAdapter(start: Int, end: Int, wheelView: WheelView) {
        // Any adapter the wheel already had is replaced on each call.
        wheelView.adapter = com.bigkoo.pickerview.adapter.NumericWheelAdapter(start, end)
    }

    fun logException(message: String, e: Exception, tag: String) {
        // The exception is turned into text through its toString and appended to the message, so
        // no stack trace is passed to Log.e.
        android.util.Log.e(tag, message + e)
    }

    fun logThrowable(message: String, t: Throwable, tag: String) {
        android.util.Log.e(tag, message + t)
    }

    fun logFragment(builder: StringBuilder, fragment: Fragment, tag: String) {
        // The fragment's toString is appended to the caller's builder, which keeps that text after
        // logging at debug level.
        builder.append(fragment)
        android.util.Log.d(tag, builder.toString())
    }

    fun concatInt(base: String, value: Int): String {
        return base + value
    }

    fun concatIntAndSuffix(base: String, value: Int, suffix: String): String {
        return base + value + suffix
    }

    fun concatLong(base: String, value: Long): String {
        return base + value
    }

    fun concatUri(base: String, uri: Uri): String {
        return base + uri
    }

    fun concatFragment(base: String, fragment: Fragment, suffix: String): String {
        return base + fragment + suffix
    }

    /**
     * A null value is appended as the text "null".
     */
    fun concatObject(base: String, value: Any?): String {
        return base + value
    }

    fun concatStrings(first: String, second: String): String {
        return first + second
    }
}
