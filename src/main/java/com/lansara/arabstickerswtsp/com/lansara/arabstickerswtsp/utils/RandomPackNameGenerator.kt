/*
 * Builds a random identifier of the requested length, by default five, by drawing characters with
 * replacement from a fixed letter-and-digit pool.
 */
package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.utils

class RandomPackNameGenerator {

    companion object {

        fun getAlphaNumericString(length: Int = 5): String {


            // 61 is the length of the passed string
            val alphaNumericString =
                ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789"
                        + "abcdefghijklmnopqrstuvxyz")



            val builder = StringBuilder(length)

            for (i in 0 until length) {
                // Math.random() is in [0, 1), so multiplying by the pool length and truncating
                // always gives an index from 0 up to length minus one.
                builder.append(
                    alphaNumericString[(alphaNumericString.length * Math.random()).toInt()])
            }
            return builder.toString()
        }
    }
}
