package com.tordanor.android.base_ui.utils

import java.util.regex.Pattern

/** The rule a new password must match: six or more characters, with a letter and a digit. */
fun getPassMatcher(): Pattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9]).{6,}$")
