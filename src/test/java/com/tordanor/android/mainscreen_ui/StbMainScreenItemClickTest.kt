package com.tordanor.android.mainscreen_ui

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.mainscreen_core.MainScreenUseCase
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreenMovieItemClick
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreenParentOnClickLambda
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.android.repository.main_screen.HomeRepositories
import com.tordanor.android.tv_core.TvUseCase
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The STB home's item click (the first commit's click classes): a movie opens its details, an ACL-blocked one the popup. */
@RunWith(RobolectricTestRunner::class)
class StbMainScreenItemClickTest {
    private val home = HomeRepositories()
    private val brain = RecordingBrain()

    private val tvBox = Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, _ ->
        if (method.name == "isDeviceTVBox") true else throw UnsupportedOperationException(method.name)
    } as SystemProvider

    private val unused = object : BaseUseCase {
        override fun onAction(action: Action) = Unit
        override suspend fun onBrainEvent(event: Event) = Unit
    }

    @After
    fun tearDown() = home.close()

    @Test
    fun aMovieOfAHomeRowOpensItsDetailsAndABlockedOneShowsThePopup() {
        installTestAppConfig("isTvBox" to true, "isMoviesEnable" to true, "isRecommendedRowsEnable" to true, "isLiveEventsEnable" to true)
        val viewModel = StbMainViewModel(
            MainScreenUseCase(home.repository, tvBox, brain),
            TvUseCase(brain, ChannelModel(), home.tvRepository),
            unused,
            unused,
            CatchupUseCase(brain, ChannelModel(), home.tvRepository),
        )
        viewModel.onCreateLogic()
        awaitUntil { viewModel.uiState.value is MainScreenUiStateMain.Content }
        val rows = (viewModel.uiState.value as MainScreenUiStateMain.Content).data
        val dialogManager = DialogManager()
        val onClick = StbMainScreenParentOnClickLambda(ListDto(rows), dialogManager, viewModel::onAction)
        val movieClick = StbMainScreenMovieItemClick(onClick, ApplicationProvider.getApplicationContext<Context>(), 0)
        val row = rows.first { it.type == SourceDataType.MoviesLastAddedType }
        val movies = row.children!!.filterIsInstance<Movie>()

        val movie = movies.first { !it.isLocked && !it.isBlockedByAcl }
        movieClick(row.type, movie.copy(isBlockedByAcl = true))
        val popup = dialogManager.dialogDto.value as PopupDto
        assertEquals(movie.name, popup.title)
        assertTrue(popup.isAcl)

        movieClick(row.type, movie)
        awaitUntil { brain.actions.any { it is BrainAction.NavigateAction } }
        val navigation = brain.actions.first { it is BrainAction.NavigateAction } as BrainAction.NavigateAction
        assertEquals(NavigationItems.MOVIE_PREVIEW, navigation.nextScreen)
        assertEquals(movie, (navigation.data as MovieAction.UpdateModelState).movie)
    }
}
