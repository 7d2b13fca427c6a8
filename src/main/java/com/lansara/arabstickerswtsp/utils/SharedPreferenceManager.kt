/*
 * Keeps the app's flags and counters in one SharedPreferences file: the content timestamp,
 * per-pack reward and added flags, subscription state, pack count and click count. Each instance
 * comes from with() and reads the same named file, so separate instances share state. Every write
 * calls commit(), which saves synchronously before it returns.
 */
package com.lansara.arabstickerswtsp.utils

import android.content.Context
import android.content.SharedPreferences

class SharedPreferenceManager private constructor(var context: Context){


    var sharedPreferences : SharedPreferences
    init
    {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        sharedPreferences = context.getSharedPreferences("quizti",0)
    }

    companion object {
        // Creates a manager bound to the given context
        fun with(context: Context):SharedPreferenceManager{
            return SharedPreferenceManager(context)
        }
        const val RAND_CLICK = "random_click"
        const val COUNT = "count"
        const val HAS_SHOWN = "has_shown"
    }

    /**
     * A missing timestamp reads as "" rather than null, and isSame compares against that same key.
     */
    var timeStamp: String?
        get() = sharedPreferences.getString("timestamp","")
        set(value) {
            sharedPreferences.edit().putString("timestamp",value).commit()
        }

    fun setPackRewarded(id: String){
        // Each pack gets its own key built from its id, and setting it again changes nothing.
        sharedPreferences.edit().putBoolean("reward_$id",true).commit()
    }
    fun isPackRewarded(id: String): Boolean{
        return sharedPreferences.getBoolean("reward_$id",false)

    }

    fun setPackAdded(id: String){
        sharedPreferences.edit().putBoolean("added_$id",true).commit()
    }
    fun isPackAdded(id: String): Boolean{
        return sharedPreferences.getBoolean("added_$id",false)
    }

    var bucket: String?
    get() = sharedPreferences.getString("bucket","")
    set(bucket) {
        sharedPreferences.edit().putString("bucket",bucket).commit()
    }

    fun isSame(timeStampToCheck: String): Boolean {
        return sharedPreferences.getString("timestamp","") == timeStampToCheck
    }

    val isSubscribed: Boolean get() = sharedPreferences.getBoolean("subscribed",false)

    fun setSubscribed(subscribed: Boolean) {
        sharedPreferences.edit().putBoolean("subscribed", subscribed).commit()
    }



    fun clearUserData() {
        // This writes "" under "user" rather than removing the key.
        sharedPreferences.edit().putString("user", "").commit()
    }

    fun clear() {
        // After this, timestamps read "", every flag reads false and the counts read 0.
        sharedPreferences.edit().clear().commit()
    }

    fun addPack(){
        // A missing count reads as 0, so the first call stores 1; a stored 2 becomes 3.
        val count = getCount()+1
        sharedPreferences.edit().putInt(COUNT,count).commit()

    }

    fun getCount(): Int {
         return sharedPreferences.getInt(COUNT,0)
    }

    fun setCount(count: Int){
        sharedPreferences.edit().putInt(COUNT,count).commit()

    }

    fun hasShown(): Boolean {
        return sharedPreferences.getBoolean(HAS_SHOWN,false)

    }
    fun setHasShown() {
        sharedPreferences.edit().putBoolean(HAS_SHOWN,true).commit()

    }
    var randclick: Int
    get() {
        return sharedPreferences.getInt(RAND_CLICK,0)

    }

    set(count){
        sharedPreferences.edit().putInt(RAND_CLICK,count).commit()

    }



}
