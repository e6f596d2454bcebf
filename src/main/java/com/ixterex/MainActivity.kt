package com.ixterex

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.ixterex.ui.WithAppLanguage
import com.ixterex.ui.theme.IxteRexTheme
import com.ixterex.ui.viewmodel.AccountsViewModel
import com.ixterex.ui.viewmodel.AlertsViewModel
import com.ixterex.ui.viewmodel.AuthViewModel
import com.ixterex.ui.viewmodel.ForgotPasswordViewModel
import com.ixterex.ui.viewmodel.MapViewModel
import com.ixterex.ui.viewmodel.ModerationViewModel
import com.ixterex.ui.viewmodel.ProfileViewModel
import com.ixterex.ui.viewmodel.ReportDetailViewModel
import com.ixterex.ui.viewmodel.SearchViewModel
import com.ixterex.ui.viewmodel.IxteRexViewModel
import com.ixterex.ui.viewmodel.IxteRexViewModelFactory

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the manifest names IxteRexApplication as the application class; any
        // other Application subclass makes this throw ClassCastException at launch.
        val app = application as IxteRexApplication
        val factory = IxteRexViewModelFactory(app.api, app.session)
        // ViewModels are scoped to this activity, so the same instances survive configuration
        // changes such as rotation and are cleared only when the activity finishes.
        val vmProvider = ViewModelProvider(this, factory)
        // Every ViewModel type requested below must be one the factory can build from the api and
        // session, or get() fails at startup.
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
        setContent {
            // The theme sits inside the language wrapper so that every screen rendered by
            // AppContent sees the chosen language.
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
