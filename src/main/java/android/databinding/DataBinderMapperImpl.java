/*
 * Converts between layout resource ids, the string tags that root views carry, and binding
 * objects. getDataBinder switches on the id, checks that the view's tag is exactly
 * "layout/<name>_0" for that layout, and builds the matching binding from the given component and
 * view. A null tag or a wrong tag throws, and an id with no case gives null. getLayoutId goes the
 * other way: it maps such a tag string to its id and returns 0 for null or unlisted tags. Both
 * switches list the same layouts with the same R qualifiers, so an id got from a tag leads back to
 * the case that accepts that tag. No state is kept, so calls may come in any order.
 */
package android.databinding;

import android.view.View;

import com.caltezo.okex.R;

// Maps layout ids and root view tags to the generated binding classes.
class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * There are no fields and the constructor does nothing, so every instance behaves the same. The
   * class itself has no access modifier, so only code in android.databinding can name or create
   * it, even though this constructor is public.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Dispatches on layoutId alone, and only then checks the view's tag against the one string
   * accepted for that id. Each case block either returns a new binding or throws, so no case falls
   * through and none needs a break. Example: R.layout.item_broker with a view tagged
   * "layout/item_broker_0" returns a new BrokerCheckBinding. The same id with a view tagged
   * "layout/item_broker_1" throws IllegalArgumentException. An id matching no case returns null
   * without reading the view at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Nothing in the switch assigns this variable, because each case returns directly. So this
    // null is only what the final return hands back for an unlisted id.
    ViewDataBinding binding = null;
    // Case labels must be compile-time constants and must all differ. So every R.layout field used
    // here, including those from com.caltezo.otc.R and com.caltezo.im.R, has to be a final int, and no
    // two layouts may share an id, or this class stops compiling.
    switch(layoutId) {
      // Each case sits in its own braces so that the local variable tag can be declared again in
      // the next case. Without the braces, the second declaration in the same switch block would
      // not compile.
      case  R.layout.dialog_content: {
        // The tag is read as Object. A tag holding the right text in a non-String object, such as
        // a StringBuilder, therefore fails the equals test below and is rejected like a wrong tag.
        Object tag = view.getTag();
        // A missing tag gets its own RuntimeException with a fixed message, apart from the
        // IllegalArgumentException used for a present but wrong tag. Without this check, equals
        // would treat null as a plain mismatch and throw the second kind.
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The string literal is the receiver of equals, so the comparison itself cannot throw,
        // whatever object the tag is. Matching is exact and case-sensitive, and only the "_0"
        // suffix is accepted: "layout/dialog_content_1" and "Layout/dialog_content_0" both reach
        // the throw.
        if ("layout/dialog_content_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawDialogBinding(bindingComponent, view);
        }
        // String concatenation calls toString on the tag, so the message shows which tag arrived
        // with this layout id.
        throw new IllegalArgumentException("The tag for dialog_content is invalid. Received: " + tag);
      }
      // Each case names its binding class outright; the class is not worked out from the layout
      // name. Here activity_withdraw builds WithdrawBinding3, while stub_fg_withdraw_digital
      // further down builds WithdrawBinding.
      case  R.layout.activity_withdraw: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_withdraw_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_withdraw is invalid. Received: " + tag);
      }
      // Take a view tagged "layout/item_withdraw_address_0" passed with
      // R.layout.fg_agreement_prompt. The next case compares that tag with
      // "layout/fg_agreement_prompt_0" and throws, so an id and a view from different layouts
      // never produce a binding.
      case  R.layout.item_withdraw_address: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_withdraw_address_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawAddressBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_withdraw_address is invalid. Received: " + tag);
      }
      // fg_agreement_prompt builds AgreementBinding only after both the id and the tag name this
      // layout.
      case  R.layout.fg_agreement_prompt: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_agreement_prompt_0".equals(tag)) {
          return new com.caltezo.okex.databinding.AgreementBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_agreement_prompt is invalid. Received: " + tag);
      }
      // As in every case, bindingComponent goes to the constructor unchanged, so a null component
      // is passed on without any check in this method.
      case  R.layout.dialog_withdraw_finish: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_withdraw_finish_0".equals(tag)) {
          return new com.caltezo.okex.databinding.DialogOkBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_withdraw_finish is invalid. Received: " + tag);
      }
      // item_activity_page_info builds PageInfoBinding only when the tag is exactly
      // "layout/item_activity_page_info_0".
      case  R.layout.item_activity_page_info: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_activity_page_info_0".equals(tag)) {
          return new com.caltezo.okex.databinding.PageInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_activity_page_info is invalid. Received: " + tag);
      }
      // The id here comes from the imported R class, yet the binding built,
      // NameTextMessageBinding, is from the otc binding package. Each case picks its R class and
      // its binding package separately.
      case  R.layout.item_chat_receive_text: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_chat_receive_text_0".equals(tag)) {
          return new com.caltezo.otc.binding.NameTextMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_receive_text is invalid. Received: " + tag);
      }
      // security_bottom_item and security_item_view further down are separate cases with separate
      // tags, so a view from one is rejected by the other.
      case  R.layout.security_bottom_item: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/security_bottom_item_0".equals(tag)) {
          return new com.caltezo.okex.databinding.SecurityTextItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for security_bottom_item is invalid. Received: " + tag);
      }
      // drawer_menu_item builds DrawerItemBinding. Its neighbour drawer_menu_title builds
      // SingleTextBinding, and neither tag matches the other's case.
      case  R.layout.drawer_menu_item: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/drawer_menu_item_0".equals(tag)) {
          return new com.caltezo.okex.databinding.DrawerItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for drawer_menu_item is invalid. Received: " + tag);
      }
      // fg_withdraw_inner builds CoinSelectPromptBinding, and stub_fg_withdraw_inner further down
      // builds WithdrawBinding2. The tags differ by their prefix, so exact matching keeps them
      // apart.
      case  R.layout.fg_withdraw_inner: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_withdraw_inner_0".equals(tag)) {
          return new com.caltezo.okex.databinding.CoinSelectPromptBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_withdraw_inner is invalid. Received: " + tag);
      }
      // This id comes from com.caltezo.otc.R, not the app's R, and getLayoutId returns the same
      // qualified constant for "layout/fg_photo_viewer_0". Changing the qualifier in one method
      // but not the other breaks the round trip between tag and id.
      case  com.caltezo.otc.R.layout.fg_photo_viewer: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_photo_viewer_0".equals(tag)) {
          return new com.caltezo.otc.binding.ImagePreviewPageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_photo_viewer is invalid. Received: " + tag);
      }
      // view_auth_code_group builds AuthCodeGroupBinding once its tag is confirmed.
      case  R.layout.view_auth_code_group: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_auth_code_group_0".equals(tag)) {
          return new com.caltezo.okex.databinding.AuthCodeGroupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_auth_code_group is invalid. Received: " + tag);
      }
      // mine_setting_item and mine_setting_item_horizontal are checked with equals, not
      // startsWith. "layout/mine_setting_item_horizontal_0" therefore fails this case rather than
      // being taken as a match.
      case  R.layout.mine_setting_item: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/mine_setting_item_0".equals(tag)) {
          return new com.caltezo.okex.databinding.SettingItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mine_setting_item is invalid. Received: " + tag);
      }
      // fg_gallery_viewer takes its id from the imported R class even though its binding is in the
      // otc binding package, unlike fg_photo_viewer above. getLayoutId uses the same qualifier for
      // this tag.
      case  R.layout.fg_gallery_viewer: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_gallery_viewer_0".equals(tag)) {
          return new com.caltezo.otc.binding.ImagePreviewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_gallery_viewer is invalid. Received: " + tag);
      }
      // drawer_menu_title builds SingleTextBinding only when the view's tag is
      // "layout/drawer_menu_title_0".
      case  R.layout.drawer_menu_title: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/drawer_menu_title_0".equals(tag)) {
          return new com.caltezo.okex.databinding.SingleTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for drawer_menu_title is invalid. Received: " + tag);
      }
      // This case follows the same rule as fg_photo_viewer: the com.caltezo.otc.R constant is used
      // in both methods and must stay matched.
      case  com.caltezo.otc.R.layout.item_conversation_menu_option: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_conversation_menu_option_0".equals(tag)) {
          return new com.caltezo.otc.binding.ConversationMenuOptionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_conversation_menu_option is invalid. Received: " + tag);
      }
      // item_chat_unknown_message_type builds TextMessageBinding from the otc binding package,
      // with the id taken from the imported R class.
      case  R.layout.item_chat_unknown_message_type: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_chat_unknown_message_type_0".equals(tag)) {
          return new com.caltezo.otc.binding.TextMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_unknown_message_type is invalid. Received: " + tag);
      }
      // dialog_withdraw_item builds WithdrawInfoItemBinding, and dialog_text_content further down
      // builds WithdrawInfoBinding. The two layouts map to different classes.
      case  R.layout.dialog_withdraw_item: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_withdraw_item_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawInfoItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_withdraw_item is invalid. Received: " + tag);
      }
      // item_withdraw_inner_address builds WithdrawFormBinding once the tag is confirmed.
      case  R.layout.item_withdraw_inner_address: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_withdraw_inner_address_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_withdraw_inner_address is invalid. Received: " + tag);
      }
      // item_favorite_broker builds BrokerTextBinding, and item_broker builds BrokerCheckBinding.
      // Their tags differ, so exact matching sends each view to its own class.
      case  R.layout.item_favorite_broker: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_favorite_broker_0".equals(tag)) {
          return new com.caltezo.okex.databinding.BrokerTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_favorite_broker is invalid. Received: " + tag);
      }
      // view_chart_param_settings builds ChartParamSettingsBinding after the same null and
      // exact-match checks as every other case.
      case  R.layout.view_chart_param_settings: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/view_chart_param_settings_0".equals(tag)) {
          return new com.caltezo.okex.databinding.ChartParamSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_chart_param_settings is invalid. Received: " + tag);
      }
      // activity_ui_guideline builds PagesBinding, and activity_pages_display_time further down
      // builds ActivityPagesBinding.
      case  R.layout.activity_ui_guideline: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_ui_guideline_0".equals(tag)) {
          return new com.caltezo.okex.databinding.PagesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_ui_guideline is invalid. Received: " + tag);
      }
      // fragment_add_address builds WithdrawAddressBinding2, and item_withdraw_address above
      // builds WithdrawAddressBinding. Changing either constructor reference affects only its own
      // layout.
      case  R.layout.fragment_add_address: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_add_address_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawAddressBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_address is invalid. Received: " + tag);
      }
      case  R.layout.dialog_text_content: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_text_content_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_text_content is invalid. Received: " + tag);
      }
      // activity_system_setting builds RateBinding only when the view's tag is
      // "layout/activity_system_setting_0".
      case  R.layout.activity_system_setting: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_system_setting_0".equals(tag)) {
          return new com.caltezo.okex.databinding.RateBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_system_setting is invalid. Received: " + tag);
      }
      case  R.layout.item_broker: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_broker_0".equals(tag)) {
          return new com.caltezo.okex.databinding.BrokerCheckBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_broker is invalid. Received: " + tag);
      }
      // ac_otc_chat builds ChatBinding from the otc binding package, with the id taken from the
      // imported R class.
      case  R.layout.ac_otc_chat: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/ac_otc_chat_0".equals(tag)) {
          return new com.caltezo.otc.binding.ChatBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ac_otc_chat is invalid. Received: " + tag);
      }
      case  R.layout.fg_brokers_selection: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_brokers_selection_0".equals(tag)) {
          return new com.caltezo.okex.databinding.SearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_brokers_selection is invalid. Received: " + tag);
      }
      // dialog_withdraw_confirm builds WithdrawFragmentBinding once the tag is confirmed.
      case  R.layout.dialog_withdraw_confirm: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_withdraw_confirm_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_withdraw_confirm is invalid. Received: " + tag);
      }
      // item_chat_receive_image builds ImageMessageBinding, and item_chat_send_image further down
      // builds ImageRetryMessageBinding.
      case  R.layout.item_chat_receive_image: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_chat_receive_image_0".equals(tag)) {
          return new com.caltezo.otc.binding.ImageMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_receive_image is invalid. Received: " + tag);
      }
      // fg_message_list builds MessageListBinding after the usual null and exact-match tag checks.
      case  R.layout.fg_message_list: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_message_list_0".equals(tag)) {
          return new com.caltezo.otc.binding.MessageListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_message_list is invalid. Received: " + tag);
      }
      case  R.layout.security_item_view: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/security_item_view_0".equals(tag)) {
          return new com.caltezo.okex.databinding.SecurityTypeItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for security_item_view is invalid. Received: " + tag);
      }
      // The tag is compared exactly, so it must stay spelled fg_ui_gulideline_widgets both in this
      // case and in getLayoutId, or the round trip between tag and id fails.
      case  R.layout.fg_ui_gulideline_widgets: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_ui_gulideline_widgets_0".equals(tag)) {
          return new com.caltezo.okex.databinding.ComponentDemoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_ui_gulideline_widgets is invalid. Received: " + tag);
      }
      // stub_fg_withdraw_digital builds WithdrawBinding, while fg_withdraw_digital further down
      // builds CoinSelectHelpBinding. Only the exact tag decides which one applies.
      case  R.layout.stub_fg_withdraw_digital: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/stub_fg_withdraw_digital_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for stub_fg_withdraw_digital is invalid. Received: " + tag);
      }
      // item_chat_send_text builds TextStatusMessageBinding, and item_chat_receive_text above
      // builds NameTextMessageBinding.
      case  R.layout.item_chat_send_text: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_chat_send_text_0".equals(tag)) {
          return new com.caltezo.otc.binding.TextStatusMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_send_text is invalid. Received: " + tag);
      }
      case  R.layout.stub_fg_withdraw_inner: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/stub_fg_withdraw_inner_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for stub_fg_withdraw_inner is invalid. Received: " + tag);
      }
      // ac_otc_conversation_list builds MessageSearchBinding only when the tag is exactly
      // "layout/ac_otc_conversation_list_0".
      case  R.layout.ac_otc_conversation_list: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/ac_otc_conversation_list_0".equals(tag)) {
          return new com.caltezo.otc.binding.MessageSearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ac_otc_conversation_list is invalid. Received: " + tag);
      }
      // activity_photo_viewer takes its id from the imported R class, while fg_photo_viewer uses
      // the otc R class. Both build bindings from the otc binding package.
      case  R.layout.activity_photo_viewer: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_photo_viewer_0".equals(tag)) {
          return new com.caltezo.otc.binding.ViewPagerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_photo_viewer is invalid. Received: " + tag);
      }
      // fg_modify_assets_pass and fg_modify_login_pass further down are separate cases, building
      // FragmentModifyAssetsPassBinding and ModifyLoginPassBinding.
      case  R.layout.fg_modify_assets_pass: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_modify_assets_pass_0".equals(tag)) {
          return new com.caltezo.okex.databinding.FragmentModifyAssetsPassBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_modify_assets_pass is invalid. Received: " + tag);
      }
      // fg_mine_new builds FragmentMineBinding once the tag is confirmed.
      case  R.layout.fg_mine_new: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_mine_new_0".equals(tag)) {
          return new com.caltezo.okex.databinding.FragmentMineBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_mine_new is invalid. Received: " + tag);
      }
      case  R.layout.mine_setting_item_horizontal: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/mine_setting_item_horizontal_0".equals(tag)) {
          return new com.caltezo.okex.databinding.SettingTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mine_setting_item_horizontal is invalid. Received: " + tag);
      }
      // mine_item_str builds SimpleTextBinding after the same null and exact-match checks.
      case  R.layout.mine_item_str: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/mine_item_str_0".equals(tag)) {
          return new com.caltezo.okex.databinding.SimpleTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mine_item_str is invalid. Received: " + tag);
      }
      case  R.layout.fg_modify_login_pass: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_modify_login_pass_0".equals(tag)) {
          return new com.caltezo.okex.databinding.ModifyLoginPassBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_modify_login_pass is invalid. Received: " + tag);
      }
      case  R.layout.activity_pages_display_time: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_pages_display_time_0".equals(tag)) {
          return new com.caltezo.okex.databinding.ActivityPagesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_pages_display_time is invalid. Received: " + tag);
      }
      // item_join_group builds AboutItemBinding only when the view's tag is
      // "layout/item_join_group_0".
      case  R.layout.item_join_group: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_join_group_0".equals(tag)) {
          return new com.caltezo.okex.databinding.AboutItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_join_group is invalid. Received: " + tag);
      }
      // item_chat_receive_order builds OrderMessageBinding from the otc binding package.
      case  R.layout.item_chat_receive_order: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_chat_receive_order_0".equals(tag)) {
          return new com.caltezo.otc.binding.OrderMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_receive_order is invalid. Received: " + tag);
      }
      // mine_user_item builds MineUserInfoBinding once the tag is confirmed.
      case  R.layout.mine_user_item: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/mine_user_item_0".equals(tag)) {
          return new com.caltezo.okex.databinding.MineUserInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mine_user_item is invalid. Received: " + tag);
      }
      case  R.layout.security_item_switch_view: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/security_item_switch_view_0".equals(tag)) {
          return new com.caltezo.okex.databinding.SecuritySwitchItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for security_item_switch_view is invalid. Received: " + tag);
      }
      // fg_google_auth builds GoogleAuthBinding, and fg_bind_phone further down builds
      // BindPhoneBinding.
      case  R.layout.fg_google_auth: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_google_auth_0".equals(tag)) {
          return new com.caltezo.okex.databinding.GoogleAuthBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_google_auth is invalid. Received: " + tag);
      }
      // fg_chat_input builds InputBarBinding from the otc binding package, with the id taken from
      // the imported R class.
      case  R.layout.fg_chat_input: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_chat_input_0".equals(tag)) {
          return new com.caltezo.otc.binding.InputBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_chat_input is invalid. Received: " + tag);
      }
      case  R.layout.item_chat_send_image: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_chat_send_image_0".equals(tag)) {
          return new com.caltezo.otc.binding.ImageRetryMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_send_image is invalid. Received: " + tag);
      }
      // Exact matching matters here: a view tagged "layout/item_3_textview_0" passed with this id
      // is compared with "layout/item_3_textview_normal_0" and throws, even though one name is a
      // prefix of the other.
      case  R.layout.item_3_textview_normal: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_3_textview_normal_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawInputBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_3_textview_normal is invalid. Received: " + tag);
      }
      // item_im_conversation_list builds ConversationItemBinding after the usual tag checks.
      case  R.layout.item_im_conversation_list: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_im_conversation_list_0".equals(tag)) {
          return new com.caltezo.otc.binding.ConversationItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_im_conversation_list is invalid. Received: " + tag);
      }
      // fragment_add_inner_address builds WithdrawBinding4, which is separate from the
      // WithdrawBinding2 built for stub_fg_withdraw_inner.
      case  R.layout.fragment_add_inner_address: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_add_inner_address_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_inner_address is invalid. Received: " + tag);
      }
      case  R.layout.fg_withdraw_digital: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_withdraw_digital_0".equals(tag)) {
          return new com.caltezo.okex.databinding.CoinSelectHelpBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_withdraw_digital is invalid. Received: " + tag);
      }
      // item_2_textview and item_2_edittext build ItemTextViewBinding and ItemEditTextBinding.
      // Their tags differ only in the last word, and exact comparison tells them apart.
      case  R.layout.item_2_textview: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_2_textview_0".equals(tag)) {
          return new com.caltezo.okex.databinding.ItemTextViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_2_textview is invalid. Received: " + tag);
      }
      case  R.layout.item_2_edittext: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_2_edittext_0".equals(tag)) {
          return new com.caltezo.okex.databinding.ItemEditTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_2_edittext is invalid. Received: " + tag);
      }
      case  R.layout.fg_bind_phone: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fg_bind_phone_0".equals(tag)) {
          return new com.caltezo.okex.databinding.BindPhoneBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fg_bind_phone is invalid. Received: " + tag);
      }
      // item_c2c_buy_sell_nontradeable builds OrderItemBinding from the otc binding package.
      case  R.layout.item_c2c_buy_sell_nontradeable: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_c2c_buy_sell_nontradeable_0".equals(tag)) {
          return new com.caltezo.otc.binding.OrderItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_c2c_buy_sell_nontradeable is invalid. Received: " + tag);
      }
      // item_3_textview builds WithdrawVerifyBinding, and item_3_textview_normal above builds
      // WithdrawInputBinding.
      case  R.layout.item_3_textview: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_3_textview_0".equals(tag)) {
          return new com.caltezo.okex.databinding.WithdrawVerifyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_3_textview is invalid. Received: " + tag);
      }
      // This case and fragment_container take their ids from com.caltezo.im.R, while their bindings
      // live in other packages. The tag check is the same as for every other layout.
      case  com.caltezo.im.R.layout.binded_item_template: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/binded_item_template_0".equals(tag)) {
          return new com.caltezo.multitype.databinding.frame.FrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for binded_item_template is invalid. Received: " + tag);
      }
      // fragment_container builds FragmentContainerBinding from the core databinding package after
      // the same tag checks.
      case  com.caltezo.im.R.layout.fragment_container: {
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_container_0".equals(tag)) {
          return new com.caltezo.core.databinding.FragmentContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_container is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId matches no case, since every case returns or throws. binding is
    // still null here, so the caller gets null rather than an exception.
    return binding;
  }

  /**
   * Ignores both the views array and layoutId and returns null for every input, so a caller
   * passing several root views never gets a binding from this mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Maps a root-view tag back to its layout id, using the same R qualifier for each tag as the
   * matching case in getDataBinder. Example: "layout/item_broker_0" returns R.layout.item_broker,
   * and passing that id with the tagged view to getDataBinder reaches the case that accepts
   * exactly that tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // A switch on a null String throws NullPointerException, so null must be handled before the
    // switch. It returns 0, the same value as an unlisted tag, so a caller cannot tell the two
    // apart.
    if(tag == null) {
      return 0;
    }

    // A string switch compares by content, not by identity, so a tag built at run time still
    // matches. Matching is exact: "layout/item_broker_0 " with a trailing space, or
    // "Layout/item_broker_0", falls through to return 0.
    switch (tag) {
      // Case order in a string switch does not change which tag matches, so this list need not
      // follow getDataBinder's order. fragment_container and binded_item_template sit in different
      // places in the two methods.
      case "layout/dialog_content_0":
        return R.layout.dialog_content;
      case "layout/activity_withdraw_0":
        return R.layout.activity_withdraw;
      case "layout/item_withdraw_address_0":
        return R.layout.item_withdraw_address;
      case "layout/fg_agreement_prompt_0":
        return R.layout.fg_agreement_prompt;
      case "layout/dialog_withdraw_finish_0":
        return R.layout.dialog_withdraw_finish;
      case "layout/item_activity_page_info_0":
        return R.layout.item_activity_page_info;
      case "layout/item_chat_receive_text_0":
        return R.layout.item_chat_receive_text;
      case "layout/security_bottom_item_0":
        return R.layout.security_bottom_item;
      case "layout/drawer_menu_item_0":
        return R.layout.drawer_menu_item;
      case "layout/fg_withdraw_inner_0":
        return R.layout.fg_withdraw_inner;
      case "layout/fg_photo_viewer_0":
        return com.caltezo.otc.R.layout.fg_photo_viewer;
      case "layout/view_auth_code_group_0":
        return R.layout.view_auth_code_group;
      case "layout/mine_setting_item_0":
        return R.layout.mine_setting_item;
      case "layout/fg_gallery_viewer_0":
        return R.layout.fg_gallery_viewer;
      case "layout/drawer_menu_title_0":
        return R.layout.drawer_menu_title;
      case "layout/item_conversation_menu_option_0":
        // This case also uses the com.caltezo.otc.R constant, matching its case in getDataBinder.
        return com.caltezo.otc.R.layout.item_conversation_menu_option;
      case "layout/item_chat_unknown_message_type_0":
        return R.layout.item_chat_unknown_message_type;
      case "layout/dialog_withdraw_item_0":
        return R.layout.dialog_withdraw_item;
      case "layout/item_withdraw_inner_address_0":
        return R.layout.item_withdraw_inner_address;
      case "layout/item_favorite_broker_0":
        return R.layout.item_favorite_broker;
      case "layout/view_chart_param_settings_0":
        return R.layout.view_chart_param_settings;
      case "layout/activity_ui_guideline_0":
        return R.layout.activity_ui_guideline;
      case "layout/fragment_add_address_0":
        return R.layout.fragment_add_address;
      case "layout/dialog_text_content_0":
        return R.layout.dialog_text_content;
      case "layout/activity_system_setting_0":
        return R.layout.activity_system_setting;
      case "layout/item_broker_0":
        return R.layout.item_broker;
      case "layout/ac_otc_chat_0":
        return R.layout.ac_otc_chat;
      case "layout/fg_brokers_selection_0":
        return R.layout.fg_brokers_selection;
      case "layout/dialog_withdraw_confirm_0":
        return R.layout.dialog_withdraw_confirm;
      case "layout/item_chat_receive_image_0":
        return R.layout.item_chat_receive_image;
      case "layout/fg_message_list_0":
        return R.layout.fg_message_list;
      case "layout/security_item_view_0":
        return R.layout.security_item_view;
      case "layout/fg_ui_gulideline_widgets_0":
        return R.layout.fg_ui_gulideline_widgets;
      case "layout/stub_fg_withdraw_digital_0":
        return R.layout.stub_fg_withdraw_digital;
      case "layout/item_chat_send_text_0":
        return R.layout.item_chat_send_text;
      case "layout/stub_fg_withdraw_inner_0":
        return R.layout.stub_fg_withdraw_inner;
      case "layout/ac_otc_conversation_list_0":
        return R.layout.ac_otc_conversation_list;
      case "layout/activity_photo_viewer_0":
        return R.layout.activity_photo_viewer;
      // This id comes from com.caltezo.im.R, like binded_item_template further down, and matches the
      // qualifier used in getDataBinder.
      case "layout/fragment_container_0":
        return com.caltezo.im.R.layout.fragment_container;
      case "layout/fg_modify_assets_pass_0":
        return R.layout.fg_modify_assets_pass;
      case "layout/fg_mine_new_0":
        return R.layout.fg_mine_new;
      case "layout/mine_setting_item_horizontal_0":
        return R.layout.mine_setting_item_horizontal;
      case "layout/mine_item_str_0":
        return R.layout.mine_item_str;
      case "layout/binded_item_template_0":
        // Like fragment_container, this tag returns the im package's R constant, matching the
        // label its case uses in getDataBinder.
        return com.caltezo.im.R.layout.binded_item_template;
      case "layout/fg_modify_login_pass_0":
        return R.layout.fg_modify_login_pass;
      case "layout/activity_pages_display_time_0":
        return R.layout.activity_pages_display_time;
      case "layout/item_join_group_0":
        return R.layout.item_join_group;
      case "layout/item_chat_receive_order_0":
        return R.layout.item_chat_receive_order;
      case "layout/mine_user_item_0":
        return R.layout.mine_user_item;
      case "layout/security_item_switch_view_0":
        return R.layout.security_item_switch_view;
      case "layout/fg_google_auth_0":
        return R.layout.fg_google_auth;
      case "layout/fg_chat_input_0":
        return R.layout.fg_chat_input;
      case "layout/item_chat_send_image_0":
        return R.layout.item_chat_send_image;
      case "layout/item_3_textview_normal_0":
        return R.layout.item_3_textview_normal;
      case "layout/item_im_conversation_list_0":
        return R.layout.item_im_conversation_list;
      case "layout/fragment_add_inner_address_0":
        return R.layout.fragment_add_inner_address;
      case "layout/fg_withdraw_digital_0":
        return R.layout.fg_withdraw_digital;
      case "layout/item_2_textview_0":
        return R.layout.item_2_textview;
      case "layout/item_2_edittext_0":
        return R.layout.item_2_edittext;
      case "layout/fg_bind_phone_0":
        return R.layout.fg_bind_phone;
      case "layout/item_c2c_buy_sell_nontradeable_0":
        return R.layout.item_c2c_buy_sell_nontradeable;
      case "layout/item_3_textview_0":
        // Renaming a tag here without renaming the literal in the matching getDataBinder case
        // would break the round trip: the id would still be found, but the view's tag would then
        // be rejected.
        return R.layout.item_3_textview;
    }
    // Any tag not listed above, including an empty string or a tag with a suffix other than "_0",
    // ends here with 0.
    return 0;
  }
}
