package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.utils

class RandomPackNameGenerator {

    companion object {

        fun getAlphaNumericString(n: Int = 5): String {


            // 61 is the length of the passed string
            val AlphaNumericString =
                ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789"
                        + "abcdefghijklmnopqrstuvxyz")



            val sb = StringBuilder(n)

            for (i in 0 until n) {
                sb.append(
                    AlphaNumericString[(AlphaNumericString.length * Math.random()).toInt()])
            }
            return sb.toString()
        }
    }
}
