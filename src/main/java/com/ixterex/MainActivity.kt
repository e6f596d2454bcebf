/*
 * Hosts the whole app UI in one activity: onCreate builds every view model from a shared factory
 * and hands them, with the current language, to AppContent. AppContent first branches on the auth
 * state. When signed out, it picks among the verify, password reset, registration and login
 * screens using saveable flags, and it stops the background report watch. When signed in, it keeps
 * the selected tab, an optional Account sub-pane, an optional open report and a disguise flag in
 * saved state, and those values together decide the top bar title, back button, profile menu and
 * the screen in the body, while the role decides the tab set. A NavHostController extension offers
 * a route-based jump to the decoy screen.
 */
package com.ixterex

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.ixterex.notifications.ReportNotifications
import com.ixterex.notifications.ReportWatchWorker
import com.ixterex.shared.UserRole
import com.ixterex.ui.LanguageState
import com.ixterex.ui.WithAppLanguage
import com.ixterex.ui.components.AppBottomBar
import com.ixterex.ui.components.AppTab
import com.ixterex.ui.components.ProfileMenuButton
import com.ixterex.ui.components.tabsFor
import com.ixterex.ui.screens.ForgotPasswordScreen
import com.ixterex.ui.screens.HeatMapScreen
import com.ixterex.ui.screens.LoginScreen
import com.ixterex.ui.screens.LoginVerifyScreen
import com.ixterex.ui.screens.ProfileScreen
import com.ixterex.ui.screens.ProfileTab
import com.ixterex.ui.screens.QuickExitScreen
import com.ixterex.ui.screens.RegisterScreen
import com.ixterex.ui.screens.ReportsScreen
import com.ixterex.ui.theme.IxteRexTheme
import com.ixterex.ui.viewmodel.AccountsViewModel
import com.ixterex.ui.viewmodel.AlertsViewModel
import com.ixterex.ui.viewmodel.AuthViewModel
import com.ixterex.ui.viewmodel.ForgotPasswordViewModel
import com.ixterex.ui.viewmodel.IxteRexViewModel
import com.ixterex.ui.viewmodel.IxteRexViewModelFactory
import com.ixterex.ui.viewmodel.MapViewModel
import com.ixterex.ui.viewmodel.ModerationViewModel
import com.ixterex.ui.viewmodel.ProfileViewModel
import com.ixterex.ui.viewmodel.ReportDetailViewModel
import com.ixterex.ui.viewmodel.SearchViewModel

/**
 * Single entry activity; it owns the view models so they outlive configuration changes, and it
 * composes the UI once in onCreate.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the manifest names IxteRexApplication as the application class; any
        // other Application subclass makes this throw ClassCastException at launch.
        val app = application as IxteRexApplication
        // One factory, given the application's api and session, builds every view model class
        // below, so all of them share those two objects.
        val factory = IxteRexViewModelFactory(app.api, app.session)
        // The provider is scoped to this activity: each get returns the same instance per class
        // across recreations until the activity finishes.
        val vmProvider = ViewModelProvider(this, factory)
        // All ten view models are obtained here, before setContent, so composition only receives
        // them and never creates them.
        val ixteRexVm = vmProvider.get(IxteRexViewModel::class.java)
        val authVm = vmProvider.get(AuthViewModel::class.java)
        val searchVm = vmProvider.get(SearchViewModel::class.java)
        val profileVm = vmProvider.get(ProfileViewModel::class.java)
        val forgotPasswordVm = vmProvider.get(ForgotPasswordViewModel::class.java)
        val reportDetailVm = vmProvider.get(ReportDetailViewModel::class.java)
        val moderationVm = vmProvider.get(ModerationViewModel::class.java)
        val mapVm = vmProvider.get(MapViewModel::class.java)
        val alertsVm = vmProvider.get(AlertsViewModel::class.java)
        val accountsVm = vmProvider.get(AccountsViewModel::class.java)
        // The language wrapper sits outside the theme so every screen below receives the current
        // LanguageState through AppContent's first argument.
        setContent {
            WithAppLanguage { lang ->
            IxteRexTheme {
                AppContent(
                    lang,
                    ixteRexVm,
                    authVm,
                    searchVm,
                    profileVm,
                    forgotPasswordVm,
                    reportDetailVm,
                    moderationVm,
                    mapVm,
                    alertsVm,
                    accountsVm
                )
            }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppContent(
    language: LanguageState,
    viewModel: IxteRexViewModel,
    authViewModel: AuthViewModel,
    searchViewModel: SearchViewModel,
    profileViewModel: ProfileViewModel,
    forgotViewModel: ForgotPasswordViewModel,
    detailViewModel: ReportDetailViewModel,
    moderationViewModel: ModerationViewModel,
    mapViewModel: MapViewModel,
    alertsViewModel: AlertsViewModel,
    accountsViewModel: AccountsViewModel,
) {
    // Each new auth state triggers a recomposition, which can switch between the signed-out and
    // signed-in branches below.
    val auth by authViewModel.state.collectAsState()

    if (!auth.loggedIn) {
        val english = language.isEnglish
        val toggleLanguage = language::toggle
        // These flags are saved across recreation, so a rotation keeps the user on the register or
        // reset screen.
        var showRegister by rememberSaveable { mutableStateOf(false) }
        var resettingPassword by rememberSaveable { mutableStateOf(false) }
        // The same context backs the toasts and the help and police actions, and its application
        // context is used to cancel the watch.
        val context = LocalContext.current
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            // The branches are checked in order: a pending challenge wins over a reset in
            // progress, and a reset wins over registration. For example, if a challenge arrives
            // while showRegister is true, the verify screen is shown, and registration comes back
            // once the challenge clears.
            when {
                // Second step of sign-in.
                auth.challenge != null -> {
                    // Back cancels the pending challenge instead of leaving the app, which falls
                    // through to whichever of reset, register or login the flags select.
                    BackHandler { authViewModel.cancelChallenge() }
                    LoginVerifyScreen(auth, english, toggleLanguage, authViewModel::verifyLogin, authViewModel::cancelChallenge)
                }
                // resettingPassword is only set by the login screen's forgot callback, after
                // forgotViewModel.start has been given the typed identifier, so the reset screen
                // opens already seeded.
                resettingPassword -> {
                    // Back and the screen's own done callback both just clear the flag; nothing is
                    // reset in the forgot-password view model here.
                    BackHandler { resettingPassword = false }
                    ForgotPasswordScreen(forgotViewModel, english, toggleLanguage) { resettingPassword = false }
                }
                // The screen reports alias, phone, email and password, and the lambda reorders
                // them into register's email, password, alias, phone order with a fixed fifth
                // argument.
                showRegister -> RegisterScreen(
                    auth, english, toggleLanguage, { alias, phone, email, password -> authViewModel.register(email, password, alias, phone, "") },
                    onGoToLogin = { showRegister = false },
                )
                else -> LoginScreen(
                    auth,
                    english,
                    toggleLanguage,
                    authViewModel::login,
                    onRegister = { showRegister = true },
                    onForgotPassword = { identifier ->
                        forgotViewModel.start(identifier)
                        resettingPassword = true
                    },
                    onGoogleSelected = {
                        Toast.makeText(context, "Not available yet", Toast.LENGTH_SHORT).show()
                    },
                    onAppleSelected = {
                        Toast.makeText(context, "Not available yet", Toast.LENGTH_SHORT).show()
                    },
                    onOpenHelp = OpenHelpAction(context),
                    onCallPolice = CallPoliceAction(context),
                )
            }
        }
        // Signed out: the background watch stops.
        LaunchedEffect(Unit) { ReportWatchWorker.cancel(context.applicationContext) }
        // Returning here skips all signed-in state and effects; the Unit-keyed effect above runs
        // once each time this branch enters composition.
        return
    }

    // First screen of every fresh launch is the tracking tab.
    var tab by rememberSaveable { mutableStateOf(AppTab.TRACKING) }
    // Saved flag for the decoy screen; while it is true, no part of the signed-in layout is
    // composed.
    var disguised by rememberSaveable { mutableStateOf(false) }
    // Sub-screen of the Account tab, shown in place of the tab content.
    var accountPane by rememberSaveable { mutableStateOf<ProfileTab?>(null) }
    // A report selected on the Map tab, shown in place of the tab content without changing `tab`.
    var openReportId by rememberSaveable { mutableStateOf<String?>(null) }
    // The tab an open report returns to when it is closed (the map, or the list it was opened from).
    var reportFrom by rememberSaveable { mutableStateOf(AppTab.MAP) }
    val english = language.isEnglish

    // The tab, pane and open report stay in saved state, so leaving the disguise brings back the
    // exact screen that was showing.
    if (disguised) {
        // Decoy screen; its callback leaves the disguise.
        QuickExitScreen(onUndisguise = { disguised = false })
        return
    }

    val profile by profileViewModel.state.collectAsState()
    // Before the profile loads, user is null and tabsFor receives a null role; the set is
    // recomputed whenever the profile state changes.
    val tabs = tabsFor(profile.user?.role)
    // A role change can drop the current destination out of the set; fall back to tracking.
    val activeTab = if (tab in tabs) tab else AppTab.TRACKING

    // Refresh the profile whenever the user signs in.
    LaunchedEffect(auth.loggedIn) { if (auth.loggedIn) profileViewModel.refresh() }

    // Run the background watch while signed in (if notifications are wanted), stop it otherwise.
    val appContext = LocalContext.current.applicationContext
    // Keyed on auth.loggedIn, so it reruns on each change of that value while composed; scheduling
    // also depends on the stored notification preference.
    LaunchedEffect(auth.loggedIn) {
        if (auth.loggedIn) {
            if (ReportWatchWorker.notificationsWanted(appContext)) ReportWatchWorker.schedule(appContext)
        } else {
            ReportWatchWorker.cancel(appContext)
        }
    }

    // Android 13+ gates notifications behind a runtime permission.
    val askNotifications = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) ReportWatchWorker.schedule(appContext)
    }
    // Asks only on API 33 and up, only when the user wants notifications, and only when the app
    // cannot post them yet; a denial leads to no scheduling from the launcher callback.
    LaunchedEffect(auth.loggedIn) {
        if (auth.loggedIn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ReportWatchWorker.notificationsWanted(appContext) &&
            !ReportNotifications.canNotify(appContext)
        ) {
            // The answer arrives in the launcher callback above, which schedules the watch only
            // when permission is granted.
            askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Hardware/gesture back on a sub-screen returns to the previous screen rather than
    // leaving the app.
    BackHandler(enabled = accountPane != null || openReportId != null) {
        // With only a pane open, back just clears the pane and stays on the current tab; with a
        // report open, it also restores the tab recorded in reportFrom.
        accountPane = null
        if (openReportId != null) {
            openReportId = null
            tab = reportFrom
            // The detail view model is closed, then the shared report view model is refreshed, the
            // same sequence the top-bar back button and the detail screen's close use.
            detailViewModel.close()
            viewModel.refresh()
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // The Scaffold supplies padding for the top and bottom bars, and the body Box applies it
        // so screens do not draw under them.
        Scaffold(
            containerColor = MaterialTheme.colorScheme.background,
            topBar = {
                CenterAlignedTopAppBar(
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background,
                        titleContentColor = MaterialTheme.colorScheme.primary,
                        actionIconContentColor = MaterialTheme.colorScheme.primary,
                        navigationIconContentColor = MaterialTheme.colorScheme.primary,
                    ),
                    title = {
                        val sub = if (accountPane != null) {
                            // Subtitle priority is the open pane's label, then the open-report
                            // text, then the tracking tagline, then the tab's own label; for
                            // example, tab MAP with a report open and no pane shows the report
                            // text.
                            accountPane?.label(english)
                        } else if (openReportId != null) {
                            if (english) "Back to search" else "Volver a búsqueda"
                        } else if (tab == AppTab.TRACKING) {
                            if (english) "Reports near you, at a glance"
                            else "Reportes cerca de ti, de un vistazo"
                        } else {
                            tab.label(english)
                        }
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The app name is shown in every state, and the subtitle line appears
                            // only when sub is not null.
                            Text("IxteRex", fontWeight = FontWeight.ExtraBold)
                            if (sub != null) {
                                Text(sub, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                    },
                    navigationIcon = {
                        if (accountPane != null) {
                            // Clears only the pane; tab stays ACCOUNT, so ProfileScreen is shown
                            // again with no pane.
                            IconButton(onClick = { accountPane = null }) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = if (english) "Back" else "Volver")
                            }
                        } else if (openReportId != null) {
                            // Same close sequence as the back handler: return to reportFrom, close
                            // the detail view model and refresh the report list.
                            IconButton(onClick = {
                                openReportId = null
                                tab = reportFrom
                                detailViewModel.close()
                                viewModel.refresh()
                            }) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = if (english) "Back to map" else "Volver al mapa")
                            }
                        } else {
                            // Quick exit into the decoy screen.
                            IconButton(onClick = { disguised = true }) {
                                // Setting the flag makes the next composition return early into
                                // the decoy screen.
                                Icon(Icons.Filled.Shield, contentDescription = if (english) "Quick exit" else "Salida rápida")
                            }
                        }
                    },
                    actions = {
                        // A sub-screen with its own top bar hides the profile menu here.
                        val nestedBarShowing = (tab == AppTab.ACCOUNT && accountPane != null) ||
                            (tab == AppTab.MAP && openReportId != null)
                        val owner = profile.user
                        if (owner != null && !nestedBarShowing) {
                            // The menu appears only once a profile user exists and no nested top
                            // bar is showing; owner is read during composition, so the callbacks
                            // act on that user's role.
                            ProfileMenuButton(
                                user = owner,
                                english = english,
                                onAccount = {
                                    val role = owner.role
                                    when (role) {
                                        // The role is matched against the UserRole constants.
                                        UserRole.CITIZEN -> {
                                            accountPane = ProfileTab.APPLY
                                            tab = AppTab.ACCOUNT
                                            profileViewModel.openPane(ProfileTab.APPLY)
                                        }
                                        UserRole.INSTITUTION -> {
                                            accountPane = ProfileTab.JUDGMENTS
                                            tab = AppTab.ACCOUNT
                                            profileViewModel.openPane(ProfileTab.JUDGMENTS)
                                        }
                                        UserRole.ALLY -> {
                                            accountPane = ProfileTab.ALLIES
                                            tab = AppTab.ACCOUNT
                                            profileViewModel.openPane(ProfileTab.ALLIES)
                                        }
                                        UserRole.VOLUNTEER -> {
                                            accountPane = ProfileTab.VOLUNTEER
                                            tab = AppTab.ACCOUNT
                                        }
                                        UserRole.ADMIN -> {
                                            accountPane = ProfileTab.ADMIN
                                            tab = AppTab.ACCOUNT
                                        }
                                        else -> {
                                            // Any role not matched above falls back to the My
                                            // pane.
                                            accountPane = ProfileTab.MY
                                            tab = AppTab.ACCOUNT
                                        }
                                    }
                                },
                                // The user's complaints are their own reports: the My reports list.
                                onComplaint = {
                                    accountPane = null
                                    tab = AppTab.REPORTS
                                },
                                onSettings = {
                                    accountPane = ProfileTab.SETTINGS
                                    tab = AppTab.ACCOUNT
                                },
                                onLogout = { authViewModel.logout() },
                            )
                        }
                    },
                )
            },
            bottomBar = {
                AppBottomBar(
                    tabs = tabs,
                    current = activeTab,
                    onSelect = { selectedTab ->
                        tab = selectedTab
                        if (selectedTab != AppTab.ACCOUNT) accountPane = null
                        if (selectedTab != AppTab.MAP) openReportId = null
                    },
                )
            },
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                // Dispatch uses activeTab, so a tab the role no longer allows renders as tracking;
                // the else covers tabs with no screen here and shows nothing.
                when (activeTab) {
                    // Hiding the account returns to tracking and refreshes the profile, which can
                    // change the role and so the tab set.
                    AppTab.TRACKING -> com.ixterex.ui.screens.SearchScreen(
                        viewModel = searchViewModel,
                        onAccountHidden = {
                            tab = AppTab.TRACKING
                            profileViewModel.refresh()
                        },
                    )
                    // Own-postings view of the shared report view model; userId is null until the
                    // profile loads, and opening a report records REPORTS as the tab to return to.
                    AppTab.REPORTS -> ReportsScreen(
                        viewModel,
                        onOpenMap = { tab = AppTab.MAP },
                        myPostings = true,
                        userId = profile.user?.id,
                        onOpenReport = { openReportId = it; reportFrom = AppTab.REPORTS },
                    )
                    // Staff view of the same shared view model; a report opened here records
                    // MODERATE as its return tab.
                    AppTab.MODERATE -> ReportsScreen(
                        viewModel,
                        onOpenMap = { tab = AppTab.MAP },
                        staff = true,
                        onOpenReport = { openReportId = it; reportFrom = AppTab.MODERATE },
                    )
                    // Closing the new-report screen always lands on the Reports tab.
                    AppTab.REPORT -> com.ixterex.ui.screens.NewReportScreen(onClose = { tab = AppTab.REPORTS }, vm = viewModel)
                    // The alerts feed, with the public report search above it.
                    AppTab.ALERTS -> com.ixterex.ui.screens.AlertsScreen(alertsViewModel, searchViewModel)
                    AppTab.MAP -> {
                        // Copying the delegated state into a local lets the null check smart-cast
                        // it to String.
                        val openId = openReportId
                        if (openId != null) {
                            // After a take, the user goes to the Reports tab with a refreshed
                            // list; a plain close returns to reportFrom with the same sequence as
                            // the back button.
                            com.ixterex.ui.screens.ReportDetailScreen(
                                reportId = openId,
                                vm = detailViewModel,
                                onAfterTake = {
                                    openReportId = null
                                    tab = AppTab.REPORTS
                                    viewModel.refresh()
                                },
                                onClose = {
                                    openReportId = null
                                    tab = reportFrom
                                    detailViewModel.close()
                                    viewModel.refresh()
                                },
                            )
                        } else {
                            // Opening a report from the map records MAP as the return tab and
                            // starts loading it in the detail view model before the detail screen
                            // composes; staff mode follows whether the role's tab set includes
                            // moderation.
                            HeatMapScreen(
                                mapViewModel,
                                onTrackReport = { tab = AppTab.TRACKING },
                                onOpenReport = { id ->
                                    openReportId = id
                                    reportFrom = AppTab.MAP
                                    detailViewModel.open(id)
                                },
                                staff = AppTab.MODERATE in tabs,
                            )
                        }
                    }
                    // Pane changes made inside the profile screen are mirrored into accountPane
                    // and passed to openPane, and logout clears the pane before signing out.
                    AppTab.ACCOUNT -> ProfileScreen(
                        profileVm = profileViewModel,
                        authVm = authViewModel,
                        pane = accountPane,
                        onPaneChange = { pane ->
                            accountPane = pane
                            profileViewModel.openPane(pane)
                        },
                        onLogout = {
                            accountPane = null
                            authViewModel.logout()
                        },
                    )
                    AppTab.PEOPLE -> com.ixterex.ui.screens.AccountsScreen(accountsViewModel)
                    // Moderation receives four view models and an admin flag that is true only
                    // when the loaded user's role is ADMIN; a missing profile gives false.
                    AppTab.COMPLAINTS -> com.ixterex.ui.screens.ModerationScreen(moderationViewModel, mapViewModel, alertsViewModel, accountsViewModel, profile.user?.role == UserRole.ADMIN)
                    else -> {}
                }
            }
        }
    }
}

/**
 * Jumps to the quick_exit route and clears the back stack through the graph's start destination,
 * so back cannot reveal earlier screens.
 */
private fun NavHostController.escapeToDecoy() {
    navigate("quick_exit") {
        // inclusive also pops the start destination itself, which leaves quick_exit as the only
        // entry.
        popUpTo(graph.findStartDestination().id) { inclusive = true }
        // Avoids stacking a second copy when quick_exit is already on top.
        launchSingleTop = true
    }
}
