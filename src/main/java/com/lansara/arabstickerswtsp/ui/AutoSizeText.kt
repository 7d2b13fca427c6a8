/*
 * Finds the largest font size that lets the text fit its layout bounds, by binary search over
 * sizes from 10 to 200 sp. Each onTextLayout callback checks the current size for overflow,
 * narrows the remembered bounds and writes the midpoint into the caller-owned style, which
 * triggers another layout. The search ends when the bounds are within 1 sp. The text is drawn only
 * then, and the result is cached on the EditorObject so later layouts can skip the search unless
 * forceCalculate is set.
 */
package com.lansara.arabstickerswtsp.ui

import android.util.Log
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.models.editor.EditorObject
import kotlin.math.abs

private const val TAG = "AutoSizeText"

@Composable
fun AutoResizedText(
    editorObject : EditorObject,
    resizedTextStyle: MutableState<TextStyle>,
    modifier: Modifier = Modifier,
    color: Color,
    forceCalculate : Boolean,
    text: String,
) {
    val lalezarRegularFont =
        Font(R.font.lalezar_regular, FontWeight.W900, FontStyle.Normal)
    // The bounds are remembered so that each layout pass narrows them further instead of starting
    // over.
    val upperLimit = remember { mutableStateOf(200f) }
    val bottomLimit = remember { mutableStateOf(10f) }

    // Restart the font size search whenever the text changes
    LaunchedEffect(text) {
        // Reset limits
        upperLimit.value = 200f
        bottomLimit.value = 10f
    }
    // Keeps the trial sizes from being seen while the search runs.
    var shouldDraw by remember {
        mutableStateOf(false)
    }

    Text(
        text = text,
        modifier = modifier.drawWithContent {
            // Only drawing is skipped here; layout still runs, so onTextLayout keeps reporting
            // overflow for each trial size.
            if (shouldDraw) {
                drawContent()
            }
        },
        color = color,
        fontFamily = FontFamily(lalezarRegularFont),
        textAlign = TextAlign.Center,
        onTextLayout = { textLayoutResult: TextLayoutResult ->
            if(editorObject.optimalFontSize != null && !forceCalculate)
            {
                // A cached size is applied as it is and shown at once, with no search.
                Log.d(TAG, "AutoResizedText: optimal exist")
                resizedTextStyle.value = resizedTextStyle.value.copy(
                        fontSize = editorObject.optimalFontSize!!.sp
                    )
                shouldDraw = true
            }
            else
            {
                Log.d(TAG, "AutoResizedText: start upper ${upperLimit.value} lower ${bottomLimit.value}")
                if (textLayoutResult.didOverflowWidth || textLayoutResult.didOverflowHeight) {
                    Log.d(TAG, "AutoResizedText: ${textLayoutResult.didOverflowHeight} ${textLayoutResult.didOverflowWidth}")
                    // The current size is too large, so it becomes the new upper bound. For
                    // example, a 150 sp trial that overflows with a lower bound of 100 sets the
                    // next trial to 125.
                    upperLimit.value = resizedTextStyle.value.fontSize.value
                    val mid = (upperLimit.value + bottomLimit.value) / 2
                    resizedTextStyle.value = resizedTextStyle.value.copy(
                        fontSize = mid.sp
                    )
                } else {
                    Log.d(TAG, "AutoResizedText: not overload")
                    // The current size fits, so it becomes the new lower bound.
                    bottomLimit.value = resizedTextStyle.value.fontSize.value
                    val mid = (upperLimit.value + bottomLimit.value) / 2
                    // The search continues while the bounds differ by more than 1 sp. With bounds
                    // of 125 and 124.2, it stops and keeps the fitting size.
                    if (abs(upperLimit.value - bottomLimit.value) > 1) {
                        resizedTextStyle.value = resizedTextStyle.value.copy(
                            fontSize = mid.sp
                        )
                    } else{
                        // Forced runs show their result without replacing the cached size.
                        if(!forceCalculate)
                            editorObject.optimalFontSize = resizedTextStyle.value.fontSize.value
                        shouldDraw = true
                    }
                }
                Log.d(TAG, "AutoResizedText: end upper ${upperLimit.value} lower ${bottomLimit.value}")
            }

        },
        style = resizedTextStyle.value
    )
}
