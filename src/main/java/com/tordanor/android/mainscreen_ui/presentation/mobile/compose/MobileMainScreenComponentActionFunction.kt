/*
 * Four Action callbacks share one MainScreenViewModel, and each one passes every action it gets to
 * a single use case of that model: the main screen, TV, TV show or movie use case. None of them
 * filters or changes the action, so the chosen use case alone decides what it does.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel

class MobileMainScreenComponentActionFunction(private val model: MainScreenViewModel) : Function1<Action, Unit> {
   override fun invoke(action: Action) {
      model.mainScreenUseCase.onAction(action)
   }
}

class MobileMainScreenComponentTvActionFunction(private val model: MainScreenViewModel) : Function1<Action, Unit> {
   override fun invoke(action: Action) {
      model.tvUseCase.onAction(action)
   }
}

class MobileMainScreenComponentTvShowActionFunction(private val model: MainScreenViewModel) : Function1<Action, Unit> {
   override fun invoke(action: Action) {
      model.tvShowUseCase.onAction(action)
   }
}

class MobileMainScreenComponentMovieActionFunction(private val model: MainScreenViewModel) : Function1<Action, Unit> {
   override fun invoke(action: Action) {
      model.moviesUseCase.onAction(action)
   }
}
