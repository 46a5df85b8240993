package com.tordanor.android.base_ui.global_search

import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase

/** The main frame's handle on the global search use case. */
class GlobalSearchPresenter(val globalSearchUseCase: GlobalSearchUseCase)
