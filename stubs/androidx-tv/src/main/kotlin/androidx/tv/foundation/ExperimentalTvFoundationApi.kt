// Stand-in for androidx.tv.foundation (not served by any registry): the opt-in marker the app names.
package androidx.tv.foundation

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvFoundationApi
