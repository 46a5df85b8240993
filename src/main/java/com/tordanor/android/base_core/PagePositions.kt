package com.tordanor.android.base_core

/** The position of the first item of [page] (counted from 0) in a list paged by [pageSize]. */
fun getStartPagePositionSubStyled(page: Int, pageSize: Int): Int = page * pageSize
