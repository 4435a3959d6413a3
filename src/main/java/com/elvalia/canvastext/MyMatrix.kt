package com.elvalia.canvastext

import android.graphics.Matrix

/**
 * A matrix that starts as a copy of another (identity for null).
 */
class MyMatrix(source: Matrix?) : Matrix(source)
