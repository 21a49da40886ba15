-- The app's prebuilt database (asset XinLingApp.sqlite, copied by DatabaseApp at first start).
-- build-resources.sh makes src/main/assets/XinLingApp.sqlite from this file with sqlite3.
-- DatabaseApp reads the columns by position, so their order matters and no table has an _id.
-- Rows agree with the stand-in servers' data (stubs/data/); image and page URLs name the host xinling.invalid,
-- which the XinLing stand-in serves (see README).

CREATE TABLE version_music (modelname TEXT, visiable INTEGER, defaultversion INTEGER, currentversion INTEGER);
INSERT INTO version_music VALUES ('music_navigation', 1, 1, 1);
INSERT INTO version_music VALUES ('music_search', 1, 1, 1);

CREATE TABLE version_channel (modelname TEXT, visiable INTEGER, defaultversion INTEGER, currentversion INTEGER);
INSERT INTO version_channel VALUES ('channel_navigation', 1, 1, 1);
INSERT INTO version_channel VALUES ('channel_search', 1, 1, 1);

CREATE TABLE music_navigation (id INTEGER, name TEXT, infos TEXT, type INTEGER, image TEXT, url TEXT);
INSERT INTO music_navigation VALUES (1, '新歌速递', '本周上架的新歌', 1, 'http://xinling.invalid/img/640x240/music_banner_1.png', '周杰伦');
INSERT INTO music_navigation VALUES (2, '经典重温', '百听不厌的经典', 1, 'http://xinling.invalid/img/640x240/music_banner_2.png', '陈奕迅');
INSERT INTO music_navigation VALUES (3, '新聆音乐节', '活动详情', 2, 'http://xinling.invalid/img/640x240/music_banner_3.png', 'http://xinling.invalid/page/music_banner_3.html');

CREATE TABLE music_categories (id INTEGER, number INTEGER, title TEXT, searchkey TEXT, cover_url TEXT);
INSERT INTO music_categories VALUES (1, 1, '流行', '流行', 'http://xinling.invalid/img/160x160/music_category_1.png');
INSERT INTO music_categories VALUES (2, 2, '摇滚', '摇滚', 'http://xinling.invalid/img/160x160/music_category_2.png');
INSERT INTO music_categories VALUES (3, 3, '民谣', '民谣', 'http://xinling.invalid/img/160x160/music_category_3.png');
INSERT INTO music_categories VALUES (4, 4, '古典', '古典', 'http://xinling.invalid/img/160x160/music_category_4.png');
INSERT INTO music_categories VALUES (5, 5, '爵士', '爵士', 'http://xinling.invalid/img/160x160/music_category_5.png');
INSERT INTO music_categories VALUES (6, 6, '电子', '电子', 'http://xinling.invalid/img/160x160/music_category_6.png');
INSERT INTO music_categories VALUES (7, 7, '华语', '华语', 'http://xinling.invalid/img/160x160/music_category_7.png');
INSERT INTO music_categories VALUES (8, 8, '欧美', '欧美', 'http://xinling.invalid/img/160x160/music_category_8.png');

CREATE TABLE music_searchkey (search_key TEXT);
INSERT INTO music_searchkey VALUES ('周杰伦');
INSERT INTO music_searchkey VALUES ('陈奕迅');
INSERT INTO music_searchkey VALUES ('林俊杰');
INSERT INTO music_searchkey VALUES ('王菲');
INSERT INTO music_searchkey VALUES ('邓紫棋');
INSERT INTO music_searchkey VALUES ('五月天');
INSERT INTO music_searchkey VALUES ('薛之谦');
INSERT INTO music_searchkey VALUES ('李荣浩');
INSERT INTO music_searchkey VALUES ('张学友');
INSERT INTO music_searchkey VALUES ('刘德华');
INSERT INTO music_searchkey VALUES ('孙燕姿');
INSERT INTO music_searchkey VALUES ('蔡依林');
INSERT INTO music_searchkey VALUES ('梁静茹');
INSERT INTO music_searchkey VALUES ('张杰');
INSERT INTO music_searchkey VALUES ('许嵩');
INSERT INTO music_searchkey VALUES ('汪峰');
INSERT INTO music_searchkey VALUES ('朴树');
INSERT INTO music_searchkey VALUES ('李健');
INSERT INTO music_searchkey VALUES ('赵雷');
INSERT INTO music_searchkey VALUES ('毛不易');
INSERT INTO music_searchkey VALUES ('晴天');
INSERT INTO music_searchkey VALUES ('演员');

CREATE TABLE channel_navigation (id INTEGER, name TEXT, infos TEXT, type INTEGER, image TEXT, url TEXT);
INSERT INTO channel_navigation VALUES (1, '悬疑故事集', '第1部悬疑故事，层层反转。', 1, 'http://xinling.invalid/img/640x240/channel_banner_1.png', '3001');
INSERT INTO channel_navigation VALUES (2, '隋唐演义评书', '长篇评书，一百二十回。', 1, 'http://xinling.invalid/img/640x240/channel_banner_2.png', '12001');
INSERT INTO channel_navigation VALUES (3, '新聆电台', '活动详情', 2, 'http://xinling.invalid/img/640x240/channel_banner_3.png', 'http://xinling.invalid/page/channel_banner_3.html');

CREATE TABLE channel_categories (id INTEGER, title TEXT, visiable INTEGER, image TEXT);
INSERT INTO channel_categories VALUES (2, '音乐', 1, 'channel_category_music');
INSERT INTO channel_categories VALUES (3, '有声书', 1, 'channel_category_book');
INSERT INTO channel_categories VALUES (4, '综艺娱乐', 1, 'channel_category_entertainment');
INSERT INTO channel_categories VALUES (12, '相声评书', 1, 'channel_category_crosstalk');
INSERT INTO channel_categories VALUES (6, '儿童', 1, 'channel_category_kids');
INSERT INTO channel_categories VALUES (38, '外语', 1, 'channel_category_language');
INSERT INTO channel_categories VALUES (9, '历史人文', 1, 'channel_category_history');
INSERT INTO channel_categories VALUES (10, '情感生活', 1, 'channel_category_emotion');

CREATE TABLE channel_searchalbumskey (search_key TEXT);
INSERT INTO channel_searchalbumskey VALUES ('悬疑');
INSERT INTO channel_searchalbumskey VALUES ('武侠');
INSERT INTO channel_searchalbumskey VALUES ('都市');
INSERT INTO channel_searchalbumskey VALUES ('评书');
INSERT INTO channel_searchalbumskey VALUES ('相声');
INSERT INTO channel_searchalbumskey VALUES ('儿歌');
INSERT INTO channel_searchalbumskey VALUES ('童话');
INSERT INTO channel_searchalbumskey VALUES ('英语');
INSERT INTO channel_searchalbumskey VALUES ('日语');
INSERT INTO channel_searchalbumskey VALUES ('历史');
INSERT INTO channel_searchalbumskey VALUES ('人物');
INSERT INTO channel_searchalbumskey VALUES ('情感');
INSERT INTO channel_searchalbumskey VALUES ('心理');
INSERT INTO channel_searchalbumskey VALUES ('脱口秀');
INSERT INTO channel_searchalbumskey VALUES ('访谈');
INSERT INTO channel_searchalbumskey VALUES ('流行');
INSERT INTO channel_searchalbumskey VALUES ('老歌');
INSERT INTO channel_searchalbumskey VALUES ('民谣');
INSERT INTO channel_searchalbumskey VALUES ('隋唐');
INSERT INTO channel_searchalbumskey VALUES ('江湖');

CREATE TABLE channel_searchaudioskey (search_key TEXT);
INSERT INTO channel_searchaudioskey VALUES ('晴天');
INSERT INTO channel_searchaudioskey VALUES ('稻香');
INSERT INTO channel_searchaudioskey VALUES ('报菜名');
INSERT INTO channel_searchaudioskey VALUES ('小星星');
INSERT INTO channel_searchaudioskey VALUES ('两只老虎');
INSERT INTO channel_searchaudioskey VALUES ('第1集');
INSERT INTO channel_searchaudioskey VALUES ('第2集');
INSERT INTO channel_searchaudioskey VALUES ('隋唐');
INSERT INTO channel_searchaudioskey VALUES ('悬疑');
INSERT INTO channel_searchaudioskey VALUES ('英语');
INSERT INTO channel_searchaudioskey VALUES ('童话');
INSERT INTO channel_searchaudioskey VALUES ('历史');
INSERT INTO channel_searchaudioskey VALUES ('夜色');
INSERT INTO channel_searchaudioskey VALUES ('脱口秀');
INSERT INTO channel_searchaudioskey VALUES ('名人');
INSERT INTO channel_searchaudioskey VALUES ('五十音');
INSERT INTO channel_searchaudioskey VALUES ('江湖');
INSERT INTO channel_searchaudioskey VALUES ('都市');
INSERT INTO channel_searchaudioskey VALUES ('南山南');
INSERT INTO channel_searchaudioskey VALUES ('甜蜜蜜');
