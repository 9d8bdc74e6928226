/*
 * Renders the connection part of a WebDAV settings form: a tappable QR scanner card, a heading,
 * four labelled input fields (server URL, username, sync folder, password) and one help dialog per
 * field. The field values and the password visibility flag all come from the caller, and every
 * edit or toggle goes back through a callback, so the caller owns and updates that state. The only
 * local state is activeHelpField: each field's info button sets it, and the `when` at the end then
 * shows the matching FieldHelpDialog filled with HelpPoint entries. Closing the dialog resets the
 * value to null. The public composable emits several sibling elements with no container of its
 * own, so the caller's layout decides how they stack and how far apart they sit.
 */
package com.example.ui.screens.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tr
import com.example.ui.components.AppTextField
import com.example.ui.theme.appCard
import com.example.ui.theme.primaryViolet
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Pairs each value parameter with a change callback and passes lang to every tr call for the
 * visible strings. This composable keeps no copy of the field text. It hands each value to its
 * AppTextField and each callback to that field as onValueChange, so an edit the caller ignores
 * never reaches the value passed in on the next composition. onToggleShowPassword only flips the
 * flag through the caller; showPassword picks both the eye icon and the masking.
 */
@Composable
fun WebDavServerInputSection(
    lang: String,
    serverUrl: String,
    onServerUrlChange: (String) -> Unit,
    username: String,
    onUsernameChange: (String) -> Unit,
    syncFolder: String,
    onSyncFolderChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    showPassword: Boolean,
    onToggleShowPassword: () -> Unit,
    onOpenQrScanner: () -> Unit
) {
    // The field whose help dialog is open, or null when none is open. It is held with plain
    // remember, so it survives recomposition but not recreation of the host (for example a
    // rotation); an open help dialog is then simply gone. Only the info buttons set it, and only
    // each dialog's onDismiss clears it.
    var activeHelpField by remember { mutableStateOf<WebDavHelpField?>(null) }

    // --- Nextcloud QR scanner shortcut ---
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = primaryViolet.copy(alpha = 0.08f),
        border = BorderStroke(1.dp, primaryViolet.copy(alpha = 0.25f)),
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onOpenQrScanner() }
            .testTag("scan_nextcloud_qr_card")
    ) {
        // Three parts in a row: a circular icon badge, a text column and a trailing arrow. They
        // are vertically centred and spaced 10dp apart inside 14dp/10dp padding. The clickable
        // Surface around the row makes the whole card one tap target that calls onOpenQrScanner.
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Fixed 36dp violet circle with a 20dp white icon centred in it. That leaves 8dp of
            // colour around the glyph on each side ((36 - 20) / 2).
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(primaryViolet, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Decorative only: contentDescription is null, so accessibility services skip the
                // icon and the card is described by its two Text children.
                Icon(
                    Icons.Filled.QrCodeScanner,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
            }
            // weight(1f) gives this column all the row width left after the 36dp badge, the 14dp
            // arrow and the gaps. Long titles in some languages then wrap inside the column
            // instead of pushing the arrow off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = tr(
                        lang,
                        de = "Nextcloud QR-Code scannen",
                        ka = "Nextcloud QR სკანირება",
                        zh = "扫描 Nextcloud 二维码",
                        en = "Scan Nextcloud QR Code",
                        fr = "Scanner le QR Code Nextcloud"
                    ),
                    color = primaryViolet,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                // Smaller secondary line under the title that tells the user where in the server's
                // security settings the code is found. Like the title, it comes from tr with the
                // same lang.
                Text(
                    text = tr(
                        lang,
                        de = "Unter Sicherheit → Neues App-Passwort",
                        ka = "უსაფრთხოება → აპის პაროლი",
                        zh = "在 Nextcloud 安全设置中生成",
                        en = "Under Security → New App Password",
                        fr = "Sous Sécurité → Nouveau mot de passe"
                    ),
                    color = textSecondary,
                    fontSize = 11.sp
                )
            }
            // The auto-mirrored variant of the arrow flips in right-to-left layouts, so it keeps
            // pointing toward the end of the row.
            Icon(
                Icons.AutoMirrored.Filled.ArrowForwardIos,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = primaryViolet
            )
        }
    }

    // --- Form Fields ---
    Text(
        text = tr(
            lang,
            de = "Server-Verbindung",
            ka = "სერვერის კავშირი",
            zh = "服务器连接",
            en = "Server Connection",
            fr = "Connexion au serveur"
        ),
        color = primaryViolet,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.Bold
    )

    // 1. Server URL
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Every field uses the same block: a label row with an info button, then the input, 4dp
        // apart. The info click stores the matching WebDavHelpField entry, which makes the `when`
        // below show that field's dialog. Each button gets its own test tag so UI tests can open a
        // specific dialog.
        FieldLabelWithInfo(
            label = tr(
                lang,
                de = "Server URL oder Domain",
                ka = "სერვერის URL ან დომენი",
                zh = "服务器 URL 或域名",
                en = "Server URL or Domain",
                fr = "URL du serveur ou domaine"
            ),
            onInfoClick = { activeHelpField = WebDavHelpField.SERVER_URL },
            testTag = "info_button_server_url"
        )
        // The placeholder is only a hint for an empty field, not a value; an empty serverUrl stays
        // empty. This composable does no trimming, scheme adding or validation before passing
        // input to onServerUrlChange.
        AppTextField(
            value = serverUrl,
            onValueChange = onServerUrlChange,
            placeholder = "cloud.example.com",
            leadingContent = {
                Icon(Icons.Filled.Dns, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(18.dp))
            },
            singleLine = true,
            testTag = "webdav_url_input"
        )
    }

    // 2. Username
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        FieldLabelWithInfo(
            label = tr(
                lang,
                de = "Benutzer / E-Mail",
                ka = "მომხმარებელი / ელფოსტა",
                zh = "用户名 / 邮箱",
                en = "User / Email",
                fr = "Utilisateur / E-mail"
            ),
            onInfoClick = { activeHelpField = WebDavHelpField.USERNAME },
            testTag = "info_button_username"
        )
        // Same pattern as the URL field: username is shown as given, and edits go to
        // onUsernameChange unchanged. The email-shaped placeholder is a hint only and does not
        // check the input.
        AppTextField(
            value = username,
            onValueChange = onUsernameChange,
            placeholder = "user@example.com",
            leadingContent = {
                Icon(Icons.Filled.Person, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(18.dp))
            },
            singleLine = true,
            testTag = "webdav_user_input"
        )
    }

    // 3. Sync Folder
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        FieldLabelWithInfo(
            label = tr(
                lang,
                de = "Sync-Ordner",
                ka = "საქაღალდე",
                zh = "同步目录",
                en = "Sync Folder",
                fr = "Dossier de sync"
            ),
            onInfoClick = { activeHelpField = WebDavHelpField.SYNC_FOLDER },
            testTag = "info_button_sync_folder"
        )
        // The "Habits" placeholder only appears while syncFolder is empty. Nothing here writes it
        // into the value, so a caller that wants that default must supply it itself.
        AppTextField(
            value = syncFolder,
            onValueChange = onSyncFolderChange,
            placeholder = "Habits",
            leadingContent = {
                Icon(Icons.Filled.Folder, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(18.dp))
            },
            singleLine = true,
            testTag = "webdav_folder_input"
        )
    }

    // 4. Password / App Token
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        FieldLabelWithInfo(
            label = tr(
                lang,
                de = "Passwort / App-Token",
                ka = "პაროლი / აპის ტოკენი",
                zh = "密码 / App Token",
                en = "Password / App Token",
                fr = "Mot de passe / Token"
            ),
            onInfoClick = { activeHelpField = WebDavHelpField.PASSWORD },
            testTag = "info_button_password"
        )
        // The only field with a trailing control and a visual transformation. When showPassword is
        // false, PasswordVisualTransformation masks what is drawn, but the password string and the
        // text passed to onPasswordChange stay unmasked. Flipping showPassword only changes the
        // display.
        AppTextField(
            value = password,
            onValueChange = onPasswordChange,
            placeholder = "••••••••••••",
            leadingContent = {
                Icon(Icons.Filled.Lock, contentDescription = null, tint = primaryViolet, modifier = Modifier.size(18.dp))
            },
            trailingContent = {
                IconButton(onClick = onToggleShowPassword) {
                    // The icon shows the action a tap performs, not the current state. With
                    // showPassword true the text is visible, so the VisibilityOff icon and the
                    // "Hide" description are used, and the reverse when it is false. The tap
                    // itself only calls onToggleShowPassword.
                    Icon(
                        imageVector = if (showPassword) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = if (showPassword) "Hide" else "Show",
                        modifier = Modifier.size(16.dp)
                    )
                }
            },
            singleLine = true,
            visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
            testTag = "webdav_password_input"
        )
    }

    // --- Contextual Field Help Dialogs ---
    when (activeHelpField) {
        // At most one dialog exists at a time because a single nullable value drives this `when`.
        // Every dialog passes onDismiss = { activeHelpField = null }. FieldHelpDialog wires that
        // to both the outside or back dismissal and the confirm button, so every way out clears
        // the state. A new WebDavHelpField entry needs its own branch here to show anything.
        WebDavHelpField.SERVER_URL -> {
            FieldHelpDialog(
                icon = Icons.Filled.Dns,
                title = tr(
                    lang,
                    de = "Server-URL oder Domain",
                    ka = "სერვერის მისამართი",
                    zh = "服务器地址说明",
                    en = "Server URL or Domain",
                    fr = "URL du serveur ou domaine"
                ),
                confirmText = tr(
                    lang,
                    de = "Verstanden",
                    ka = "გასაგებია",
                    zh = "知道了",
                    en = "Got it",
                    fr = "Compris"
                ),
                onDismiss = { activeHelpField = null }
            ) {
                // HelpPoint entries appear in call order inside the dialog's scrollable column,
                // 12dp apart. This dialog has three: what to enter, path detection, and scheme and
                // port handling.
                HelpPoint(
                    title = tr(lang, de = "Was gehört hier rein?", ka = "რა უნდა ჩაიწეროს?", zh = "该字段填写什么？", en = "What goes here?", fr = "Que mettre ici ?"),
                    desc = tr(
                        lang,
                        de = "Gib einfach die Web-Adresse deines Cloud-Speichers ein (z. B. cloud.beispiel.de oder https://mein-nas.de).",
                        ka = "შეიყვანეთ თქვენი ღრუბლოვანი საცავის მისამართი (მაგ. cloud.example.com).",
                        zh = "直接输入您云盘的域名或网址（例如 cloud.example.com 或 https://my-nas.org）。",
                        en = "Simply enter the web address of your cloud storage (e.g. cloud.example.com or https://my-nas.org).",
                        fr = "Entrez simplement l'adresse web de votre stockage cloud (ex. cloud.example.com)."
                    )
                )
                // These strings describe connection behaviour to the user. This section itself
                // changes nothing about the URL value it passes on.
                HelpPoint(
                    title = tr(lang, de = "Automatische Erkennung", ka = "ავტო-ამოცნობა", zh = "智能自动检测", en = "Auto-Detection", fr = "Détection automatique"),
                    desc = tr(
                        lang,
                        de = "Du musst keinen komplizierten Pfad wie '/remote.php/dav/files/...' eingeben! Die App erkennt Nextcloud, ownCloud und Standard-WebDAV automatisch im Hintergrund.",
                        ka = "რთული გზების მითითება საჭირო არაა. აპლიკაცია ავტომატურად პოულობს WebDAV მისამართს.",
                        zh = "无需手动输入冗长的路径（如 /remote.php/dav/...），系统在后台全自动探测 Nextcloud 与标准 WebDAV。",
                        en = "No need to enter complex paths like '/remote.php/dav/...'. The app auto-detects Nextcloud, ownCloud, and generic WebDAV in the background.",
                        fr = "Pas besoin de saisir des chemins complexes. L'application résout automatiquement Nextcloud et WebDAV en arrière-plan."
                    )
                )
                HelpPoint(
                    title = tr(lang, de = "HTTPS & Eigene Ports", ka = "HTTPS და პორტები", zh = "HTTPS 协议与端口", en = "HTTPS & Custom Ports", fr = "HTTPS et ports"),
                    desc = tr(
                        lang,
                        de = "Das sichere 'https://' wird automatisch vorangestellt. Wenn dein NAS einen speziellen Port nutzt (z. B. Synology Port 5006), hänge ihn einfach an: mein-nas.de:5006.",
                        ka = "https:// ავტომატურად დაემატება. თუ NAS იყენებს სპეციალურ პორტს, მიუთითეთ იგი (მაგ. mein-nas.de:5006).",
                        zh = "系统会自动补充 https:// 安全协议。若群晖等 NAS 采用自定义端口，可在域名后直接添加（如 nas.local:5006）。",
                        en = "Secure 'https://' is prefixed automatically. If your NAS uses a custom port, simply append it: mynas.com:5006.",
                        fr = "https:// est ajouté automatiquement. Si votre NAS utilise un port particulier, ajoutez-le : mon-nas.fr:5006."
                    )
                )
            }
        }
        // The username dialog has two points: one for the QR-capable server type and one for other
        // servers. The second point warns that an email address may be rejected there.
        WebDavHelpField.USERNAME -> {
            FieldHelpDialog(
                icon = Icons.Filled.Person,
                title = tr(
                    lang,
                    de = "Benutzername & E-Mail",
                    ka = "მომხმარებელი და ელფოსტა",
                    zh = "用户名与邮箱",
                    en = "Username & Email",
                    fr = "Nom d'utilisateur et e-mail"
                ),
                confirmText = tr(
                    lang,
                    de = "Verstanden",
                    ka = "გასაგებია",
                    zh = "知道了",
                    en = "Got it",
                    fr = "Compris"
                ),
                onDismiss = { activeHelpField = null }
            ) {
                HelpPoint(
                    title = tr(lang, de = "Nextcloud", ka = "Nextcloud", zh = "Nextcloud 网盘", en = "Nextcloud", fr = "Nextcloud"),
                    desc = tr(
                        lang,
                        de = "Bei Nextcloud kannst du deinen Benutzernamen (z. B. 'alex') ODER deine hinterlegte E-Mail-Adresse verwenden. Beides wird voll unterstützt.",
                        ka = "Nextcloud-ზე შეგიძლიათ გამოიყენოთ როგორც მომხმარებლის სახელი, ისე რეგისტრირებული ელფოსტა.",
                        zh = "在 Nextcloud 中，您可以输入用户名（如 alex）或账户绑定的登录邮箱，两者均可完美识别。",
                        en = "For Nextcloud, you can use either your username (e.g. 'alex') OR your registered email address. Both are fully supported.",
                        fr = "Pour Nextcloud, vous pouvez utiliser votre nom d'utilisateur OU votre adresse e-mail."
                    )
                )
                // The title strings differ in length per language. The dialog column fills the
                // dialog width, so long titles wrap rather than being cut.
                HelpPoint(
                    title = tr(lang, de = "Andere Server (Synology, QNAP, NAS, Apache)", ka = "სხვა სერვერები (NAS)", zh = "其他 NAS 服务器", en = "Other Servers (Synology, QNAP, NAS)", fr = "Autres serveurs (NAS, Synology)"),
                    desc = tr(
                        lang,
                        de = "Wichtig: Bei den meisten anderen WebDAV-Servern funktioniert KEINE E-Mail-Adresse! Trage dort den tatsächlichen System-Benutzernamen deines Server-Benutzerkontos ein.",
                        ka = "ყურადღება: სხვა NAS სერვერებზე ელფოსტა არ იმუშავებს! შეიყვანეთ სერვერის სისტემური სახელი.",
                        zh = "重要提示：群晖 (Synology)、威联通 (QNAP) 或自建 Apache 服务器通常不支持邮箱登录，请务必填写系统的本地用户名。",
                        en = "Important: Most other WebDAV servers do NOT accept email addresses! Enter the exact system username of your server account.",
                        fr = "Important : La plupart des autres serveurs NAS n'acceptent PAS les e-mails ! Entrez le nom d'utilisateur système exact."
                    )
                )
            }
        }
        // The sync folder dialog has three points: naming, creation on first sync and separation
        // of data. The same "Got it" confirm text strings are repeated in each branch.
        WebDavHelpField.SYNC_FOLDER -> {
            FieldHelpDialog(
                icon = Icons.Filled.Folder,
                title = tr(
                    lang,
                    de = "Sync-Ordner",
                    ka = "სინქრონიზაციის საქაღალდე",
                    zh = "同步目录设置",
                    en = "Sync Folder",
                    fr = "Dossier de synchronisation"
                ),
                confirmText = tr(
                    lang,
                    de = "Verstanden",
                    ka = "გასაგებია",
                    zh = "知道了",
                    en = "Got it",
                    fr = "Compris"
                ),
                onDismiss = { activeHelpField = null }
            ) {
                HelpPoint(
                    title = tr(lang, de = "Freie Namenswahl", ka = "სახელის არჩევა", zh = "自由自定义命名", en = "Choose Any Name", fr = "Choix du nom"),
                    desc = tr(
                        lang,
                        de = "Du kannst dir den Ordnernamen völlig frei aussuchen (z. B. 'Habits', 'FrequentHabits' oder 'Backups/Habits'). Standardmäßig ist 'Habits' voreingestellt.",
                        ka = "საქაღალდის სახელი შეგიძლიათ თავისუფლად აირჩიოთ (მაგ. 'Habits'). ნაგულისხმევია 'Habits'.",
                        zh = "您可以自由指定文件夹名称（如 Habits、DailyBackup 或 Backups/Habits），默认预设为“Habits”。",
                        en = "You can freely choose any folder name (e.g. 'Habits', 'FrequentHabits', or 'Backups/Habits'). Default is 'Habits'.",
                        fr = "Vous pouvez choisir librement le nom du dossier (ex. 'Habits', 'Sauvegardes/Habits')."
                    )
                )
                // This point tells the user the folder is created on first sync. Nothing in this
                // file creates it; that text describes behaviour outside this form.
                HelpPoint(
                    title = tr(lang, de = "Automatische Erstellung", ka = "ავტო-შექმნა", zh = "自动在云端创建", en = "Automatic Creation", fr = "Création automatique"),
                    desc = tr(
                        lang,
                        de = "Falls der Ordner auf deinem Cloud-Speicher noch nicht existiert, legt die App ihn beim ersten Synchronisieren vollautomatisch für dich an.",
                        ka = "თუ საქაღალდე სერვერზე ჯერ არ არსებობს, აპლიკაცია მას პირველივე სინქრონიზაციისას ავტომატურად შექმნის.",
                        zh = "若该文件夹在云盘中尚不存在，首次同步时应用会自动在云端创建，无需您手动新建。",
                        en = "If the folder does not exist on your cloud storage yet, the app creates it automatically during the first sync.",
                        fr = "Si le dossier n'existe pas encore, l'application le créera automatiquement lors de la première synchronisation."
                    )
                )
                HelpPoint(
                    title = tr(lang, de = "Saubere Trennung", ka = "მონაცემთა იზოლაცია", zh = "隔离与安全", en = "Clean Separation", fr = "Séparation propre"),
                    desc = tr(
                        lang,
                        de = "Durch den separaten Ordner bleiben deine Gewohnheits-Sicherungen isoliert und vermischen sich nicht mit deinen anderen Cloud-Dateien.",
                        ka = "ცალკე საქაღალდე უზრუნველყოფს თქვენი მონაცემების სუფთა დაცვას სხვა ფაილებისგან.",
                        zh = "独立的文件夹可确保习惯备份与您的其他照片、文档安全隔离，条理清晰。",
                        en = "A dedicated folder keeps your habit backups organized and cleanly separated from other cloud documents.",
                        fr = "Un dossier dédié garde vos données d'habitudes isolées de vos autres documents."
                    )
                )
            }
        }
        // The password dialog holds the longest text. Its first description embeds \n between
        // numbered steps, which is why FieldHelpDialog makes the content scroll instead of letting
        // it overflow the dialog on small screens.
        WebDavHelpField.PASSWORD -> {
            FieldHelpDialog(
                icon = Icons.Filled.Lock,
                title = tr(
                    lang,
                    de = "Passwort & App-Token",
                    ka = "პაროლი და აპის ტოკენი",
                    zh = "密码与应用令牌",
                    en = "Password & App Token",
                    fr = "Mot de passe et Token"
                ),
                confirmText = tr(
                    lang,
                    de = "Verstanden",
                    ka = "გასაგებია",
                    zh = "知道了",
                    en = "Got it",
                    fr = "Compris"
                ),
                onDismiss = { activeHelpField = null }
            ) {
                // The numbered steps are one string per language with embedded newlines, not
                // separate HelpPoint calls. The step count differs by language (four in Georgian,
                // five in the others).
                HelpPoint(
                    title = tr(lang, de = "Nextcloud: Eigenes App-Passwort (Empfohlen)", ka = "Nextcloud: აპის პაროლი", zh = "Nextcloud：专属应用密码 (推荐)", en = "Nextcloud: Dedicated App Password (Recommended)", fr = "Nextcloud : Mot de passe d'app (Recommandé)"),
                    desc = tr(
                        lang,
                        de = "Besonders wenn 2-Faktor-Authentifizierung (2FA) aktiv ist oder um dein Hauptpasswort zu schützen:\n1. Öffne Nextcloud im Browser\n2. Gehe auf 'Einstellungen → Sicherheit'\n3. Scrolle zu 'Geräte & Sitzungen'\n4. Vergib einen Namen (z. B. 'Habits') und klicke auf 'Neues App-Passwort erstellen'\n5. Trage das generierte Passwort hier ein.",
                        ka = "განსაკუთრებით 2FA-ს დროს:\n1. გახსენით Nextcloud ბრაუზერში\n2. გადადით 'პარამეტრები → უსაფრთხოება'\n3. მოძებნეთ 'მოწყობილობები და სესიები'\n4. შექმენით ახალი აპის პაროლი და ჩაწერეთ აქ.",
                        zh = "特别当开启了双重验证 (2FA) 或为了保护主密码安全：\n1. 浏览器登录 Nextcloud\n2. 打开“个人设置 → 安全”\n3. 找到“设备与会话”\n4. 输入名称（如 Habits）并点击“创建新应用密码”\n5. 将生成的专用密码粘贴至此处。",
                        en = "Especially if 2-Factor Authentication (2FA) is enabled or to safeguard your master password:\n1. Open Nextcloud in your browser\n2. Go to 'Settings → Security'\n3. Scroll down to 'Devices & Sessions'\n4. Enter a name (e.g. 'Habits') and create a new app password\n5. Paste the generated token here.",
                        fr = "Particulièrement si la 2FA est activée ou pour protéger votre mot de passe principal :\n1. Ouvrez Nextcloud dans votre navigateur\n2. Allez dans 'Paramètres → Sécurité'\n3. Déroulez jusqu'à 'Appareils & sessions'\n4. Créez un mot de passe d'appli (ex. 'Habits')\n5. Copiez-le ici."
                    )
                )
                // This point points back to the scanner card at the top. This section only calls
                // onOpenQrScanner. Any values filled in from a scan can only reach these fields
                // through the value parameters the caller passes back in.
                HelpPoint(
                    title = tr(lang, de = "Schneller per QR-Code", ka = "QR კოდით შევსება", zh = "扫描二维码快速填入", en = "Quick Scan via QR Code", fr = "Scan rapide par QR Code"),
                    desc = tr(
                        lang,
                        de = "Nextcloud zeigt beim Erstellen des App-Passworts direkt einen QR-Code an. Du kannst ihn ganz einfach oben mit 'Nextcloud QR-Code scannen' einlesen – Domain, Benutzer und Passwort werden automatisch ausgefüllt!",
                        ka = "Nextcloud აჩვენებს QR კოდს. შეგიძლიათ პირდაპირ დაასკანიროთ ზემოთ არსებული ღილაკით!",
                        zh = "Nextcloud 生成应用密码时会同时显示二维码，点击顶部的“扫描 Nextcloud 二维码”即可一键自动填入域名、用户和密码！",
                        en = "Nextcloud displays a QR code when creating the app password. Simply tap 'Scan Nextcloud QR Code' above to auto-fill everything!",
                        fr = "Nextcloud affiche un code QR lors de la création. Cliquez en haut sur 'Scanner le QR Code' pour tout remplir en un clic !"
                    )
                )
                HelpPoint(
                    title = tr(lang, de = "Andere Server & NAS", ka = "სხვა სერვერები", zh = "其他 NAS / WebDAV 服务器", en = "Other Servers & NAS", fr = "Autres serveurs & NAS"),
                    desc = tr(
                        lang,
                        de = "Bei Synology, QNAP oder Linux/Apache trägst du dein reguläres Benutzerpasswort bzw. das für WebDAV freigegebene Kennwort ein.",
                        ka = "სხვა სერვერებზე შეიყვანეთ თქვენი ჩვეულებრივი მომხმარებლის ან WebDAV პაროლი.",
                        zh = "对于群晖、威联通或自建服务器，直接输入您的普通用户密码或分配给 WebDAV 权限的密码。",
                        en = "For Synology, QNAP, or Linux/Apache, simply enter your standard user password or WebDAV password.",
                        fr = "Pour Synology, QNAP ou Linux/Apache, entrez votre mot de passe utilisateur standard."
                    )
                )
            }
        }
        // Required because activeHelpField is nullable; when no field is selected, the section
        // renders no dialog.
        null -> { /* Do nothing */ }
    }
}

/**
 * Label row for one field: the text sits at the start and the info button at the end, pushed apart
 * by SpaceBetween across the full width.
 */
@Composable
private fun FieldLabelWithInfo(label: String, onInfoClick: () -> Unit, testTag: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Uses labelMedium with medium weight in the secondary colour, which keeps it visually
        // below the violet section heading above the fields.
        Text(
            text = label,
            color = textSecondary,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium
        )
        // The 24dp size keeps the label row compact next to the text. The caller's testTag goes on
        // the button itself, so a test click lands on the clickable element.
        IconButton(
            onClick = onInfoClick,
            modifier = Modifier
                .size(24.dp)
                .testTag(testTag)
        ) {
            // The label text is reused as contentDescription, so an accessibility service
            // announces which field's help this button opens. A generic "info" would be read
            // identically for all four buttons.
            Icon(
                Icons.Filled.Info,
                contentDescription = label,
                modifier = Modifier.size(16.dp),
                tint = primaryViolet
            )
        }
    }
}

/**
 * Wraps AlertDialog with the layout shared by all help dialogs: a violet icon, a bold title, a
 * scrollable body and a single confirm button. content is a ColumnScope lambda, so the HelpPoint
 * calls inside it stack vertically in the body column.
 */
@Composable
private fun FieldHelpDialog(
    title: String,
    icon: ImageVector,
    onDismiss: () -> Unit,
    confirmText: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // onDismiss is used both as onDismissRequest (back press or tap outside) and as the confirm
    // button's action. There is no separate dismiss button, so every exit path runs the same
    // callback.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = textPrimary
            )
        },
        icon = {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = primaryViolet
            )
        },
        containerColor = appCard,
        shape = RoundedCornerShape(20.dp),
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The caller's HelpPoint calls run here, inside the scrollable Column, and pick up
                // its 12dp spacing between entries.
                content()
            }
        },
        confirmButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("dismiss_field_help_dialog")
            ) {
                Text(
                    text = confirmText,
                    color = primaryViolet,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    )
}

/**
 * One help entry: a bold violet title and a smaller secondary-colour description, 3dp apart.
 */
@Composable
private fun HelpPoint(title: String, desc: String) {
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        // The bullet is added here, so callers pass plain titles. A title "What goes here?"
        // renders as "• What goes here?".
        Text(
            text = "• $title",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            color = primaryViolet
        )
        // Newlines inside desc render as line breaks. The fixed 17sp line height keeps multi-step
        // text such as the password instructions evenly spaced.
        Text(
            text = desc,
            style = MaterialTheme.typography.bodySmall,
            color = textSecondary,
            lineHeight = 17.sp
        )
    }
}
