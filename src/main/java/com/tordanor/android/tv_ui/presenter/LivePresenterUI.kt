package com.tordanor.android.tv_ui.presenter

/** The live TV presenter the mobile TV screen's view model is made with. */
class LivePresenterUI
