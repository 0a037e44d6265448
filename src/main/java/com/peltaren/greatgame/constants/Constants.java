/*
 * Gathers static configuration in one class: an application name, screen width and height fields
 * that can be assigned at run time, fixed image file names, and the server endpoint URLs. Each URL
 * is built by string concatenation from baseurl, either directly or through a per-area prefix such
 * as /team/ or /player/, so every endpoint moves when baseurl changes. All members except screenW
 * and screenH are static final, and the String ones are compile-time constants.
 */
package com.peltaren.greatgame.constants;

/**
 * Class containing some static configuration variables.
 */
public class Constants {
    public static final String appname = "GreatGame";

    /**
     * The device resolution.
     */
    public static int screenW;
    /**
     * screenW and screenH are mutable shared statics, not final. They read 0 until some code
     * assigns them, so any size computed from them before that is zero.
     */
    public static int screenH;
    /**
     * The photo name.
     */
    public static final String photo = "photo.jpg";
    /**
     * These constants hold bare file names with no directory, so whoever uses them must supply the
     * location.
     */
    public static final String userHeader ="userHeader.jpg";
    public static final String teamHeader ="teamHeader.jpg";
    public static final String teamHeader1 ="teamHeader1.jpg";

    /**
     * baseurl and every URL built from it are constant expressions, so javac inlines their values
     * into the classes that use them. After changing baseurl, those classes must be recompiled or
     * they keep the old value.
     */
    public static final String baseurl="https://server.example";
    /**
     * Each area prefix ends with a slash and each leaf name below starts without one; keeping that
     * pattern avoids a missing or doubled slash. For example, url_league_list is baseurl +
     * "/league/" + "list", which gives baseurl followed by /league/list.
     */
    public static final String baseurl_suggest=baseurl+"/suggest/";//建议与意见
    public static final String baseurl_pay=baseurl+"/pay/";//虚拟币中心
    public static final String baseurl_badge=baseurl+"/badge/";//道具
    public static final String baseurl_league=baseurl+"/league/"; //赛事中心
    public static final String baseurl_signin=baseurl+"/signin/"; //签到界面
    public static final String baseurl_team=baseurl+"/team/";//战队
    public static final String baseurl_player=baseurl+"/player/";//玩家

    //道具
    public static final String url_badge_hot=baseurl_badge+"hot";//热门道具
    public static final String url_badge_has=baseurl_badge+"has";//已经拥有的道具列表
    public static final String url_badge_list=baseurl_badge+"list";//道具列表

    //赛事中心
    public static final String url_league_list=baseurl_league+"list"; //赛事列表
    public static final String url_league_saishi=baseurl_league+"saishi"; //赛事赛制
    public static final String url_league_grade=baseurl_league+"grade"; //赛事奖金数
    public static final String url_league_vote=baseurl_league+"vote"; //MVP 投票
    public static final String url_league_match=baseurl_league+"match"; //赛事战报列表
    public static final String url_league_history=baseurl_league+"history"; //赛事历史列表
    public static final String url_league_saishihome=baseurl_league+"saishihome"; //赛事列表首页
    public static final String url_league_zhanbao=baseurl_league+"zhanbao"; //赛事战报
    public static final String url_league_votelist=baseurl_league+"votelist"; //MVP 列表
    public static final String url_league_saishivote=baseurl_league+"saishivote"; //赛事预测与投票
    //签到
    public static final String url_signin_continuous=baseurl_signin+"continuous";//连续签到1-6天
    public static final String url_signin_new=baseurl_signin+"new";    //新人签到
    public static final String url_signin_prize=baseurl_signin+"prize"; //连续签到7天赠送的实物
    public static final String url_signin_ticket=baseurl_signin+"ticket"; //连续签到7天赠送的点券
    public static final String url_signin_qiandao=baseurl_signin+"qiandao"; //今天签到

    //意见与建议
    public static final String url_suggest_area=baseurl_suggest+"area";//地区
    public static final String url_suggest_open=baseurl_suggest+"open";//app广告开屏
    public static final String url_suggest_gonggao=baseurl_suggest+"gonggao";
    public static final String url_suggest_agreement=baseurl_suggest+"agreement";//协议
    public static final String url_suggest_gamerule=baseurl_suggest+"gamerule";//比赛规则
    public static final String url_suggest_put=baseurl_suggest+"put";//意见与建议反馈
    public static final String url_suggest_share=baseurl_suggest+"share";//分享
    /**
     * url_suggest_versions sits under the /suggest/ prefix rather than an area of its own, so it
     * resolves to baseurl followed by /suggest/versions.
     */
    public static final String url_suggest_versions=baseurl_suggest+"versions";

    //充值中心
    public static final String url_pay_alipay=baseurl_pay+"alipay";
    public static final String url_pay_mytoken=baseurl_pay+"mytoken";
    public static final String url_pay_recharge=baseurl_pay+"recharge";
    public static final String url_pay_unionpay=baseurl_pay+"unionpay";
    public static final String url_pay_viplist=baseurl_pay+"viplist";

    //战队
    public static final String url_team_addposition=baseurl_team+"addposition"; //添加新的队员等级
    public static final String url_team_agree=baseurl_team+"agree"; //同意/拒绝 战队申请
    public static final String url_team_award=baseurl_team+"award"; //发送微信红包
    public static final String url_team_bbs=baseurl_team+"bbs"; //战队论坛
    public static final String url_team_editposition=baseurl_team+"editposition"; //编辑队内职务
    public static final String url_team_follow=baseurl_team+"follow"; //我关注的战队
    public static final String url_team_lidui=baseurl_team+"lidui"; //解散队伍
    /**
     * Each leaf adds only its own suffix, so renaming a server path means editing one line, while
     * a prefix constant is shared by every leaf in its group.
     */
    public static final String url_team_memberlist=baseurl_team+"memberlist"; //队伍成员列表
    public static final String url_team_photo=baseurl_team+"photo"; //队伍诶图片上传
    public static final String url_team_photodelete=baseurl_team+"photodelete"; //照片删除
    public static final String url_team_photolist=baseurl_team+"photolist"; //队伍相册
    public static final String url_team_photoedit=baseurl_team+"photoedit"; //队相册封面修改
    public static final String url_team_praise=baseurl_team+"praise"; //为队员打等级
    public static final String url_team_ticketbox=baseurl_team+"ticketbox"; //点卷宝箱
    public static final String url_team_ticketget=baseurl_team+"ticketget"; //点券领取
    public static final String url_team_xiangqing=baseurl_team+"xiangqing"; //队员详情
    public static final String url_team_zhiding=baseurl_team+"zhiding"; //修改队伍设置
    public static final String url_team_info=baseurl_team+"info"; //战队信息
    public static final String url_team_edit=baseurl_team+"edit"; //修改战队信息
    public static final String url_team_create=baseurl_team+"create"; //新建战队
    public static final String url_team_list=baseurl_team+"list"; //战队列表
    public static final String url_team_level=baseurl_team+"level"; //战队等级
    public static final String url_team_levelrule=baseurl_team+"levelrule"; //战队等级奖励/规则
    public static final String url_team_apply=baseurl_team+"apply";       // 战队申请
    public static final String url_team_followlist=baseurl_team+"followlist";      // 战队关注列表
    public static final String url_team_leave=baseurl_team+"leave";//队员离队
    public static final String url_team_applylist=baseurl_team+"applylist";//战队申请列表
    public static final String url_team_item=baseurl_team+"item"; //使用道具列表
    public static final String url_team_codelist=baseurl_team+"codelist";//战队搜索

    public static final String url_team_baoming=baseurl_team+"baoming";//战队报名
    public static final String url_team_baominglist=baseurl_team+"baominglist";//战队报名列表
    public static final String url_team_teampst=baseurl_team+"teampst";//赛事列表


    //player 玩家
    public static final String url_player_register=baseurl_player+"register"; //用户注册
    public static final String url_player_info=baseurl_player+"info"; //详细信息
    public static final String url_player_edita=baseurl_player+"edita"; //基本信息修改
    public static final String url_player_editb=baseurl_player+"editb"; //详细信息修改
    public static final String url_player_checkcode=baseurl_player+"checkcode"; //注册时进行供应号码的验证
    public static final String url_player_send=baseurl_player+"send"; //发送验证码
    public static final String url_player_checkimg=baseurl_player+"checkimg"; //图片刷新
    public static final String url_player_repassword=baseurl_player+"repassword"; //忘记密码-重置
    public static final String url_player_loginpic=baseurl_player+"loginpic"; //登录首页图
    public static final String url_player_login=baseurl_player+"login"; //用户登录
    /**
     * Unlike its neighbours, this constant skips baseurl_player and appends /captcha.php straight
     * to baseurl, so it resolves to baseurl + /captcha.php, not to a path under /player/.
     */
    public static final String url_player_imgcode=baseurl+"/captcha.php"; //图形验证码
    public static final String url_player_record=baseurl_player+"record";

    //university其他接口
    public static final String url_university_list = baseurl + "/university/" + "list";

    /**
     * These shop endpoints, like url_university_list above, have no prefix constant; their paths
     * are spelled out after baseurl, so changing their area path means editing each line.
     */
    public static final String url_shop_info=baseurl+"/shop/info";
    public static final String url_shop_buy=baseurl+"/shop/buy";



    // 分享所需的ID
    public static final String DESCRIPTOR = "com.umeng.share";
    /**
     * 8 * 256 is a constant expression equal to 2048, folded at compile time like the strings
     * above.
     */
    public static final int IO_BUFFER_SIZE = 8 * 256;
}
