/*
 * Holds function objects for building sequences over text: one maps a start index to a transformed
 * window, one yields a fresh character iterator per call, and three each turn a CharSequence into
 * its String.
 */
package kotlin.text

private class WindowedTransform(
        private val sequence: CharSequence,
        val transform: (CharSequence) -> Any?,
        val size: Int) : (Int)
-> Any? {
    /**
     * With length 5 and size 3, index 4 clamps the end to 5, so the trailing windows come out
     * shorter than size.
     */
    override fun invoke(index: Int): Any? {
        // 截取从 index 开始、最长 size 个字符的窗口
        return transform(sequence.subSequence(index, (size + index).coerceAtMost(sequence.length)))
    }
}

private class SequenceProvider(val sequence: CharSequence) : () -> Any {
    override fun invoke() = sequence.iterator()
}


private object CharSequenceToString1 : (CharSequence) -> String {
    override fun invoke(it: CharSequence): String {
        return it.toString()
    }
}

private object CharSequenceToString2 : (CharSequence) -> String {
    override fun invoke(it: CharSequence): String {
        return it.toString()
    }
}

private object CharSequenceToString3 : (CharSequence) -> String {
    override fun invoke(it: CharSequence): String {
        return it.toString()
    }
}

internal open class u : Any() {



}
