-- The IR-code database the SDK's servlets read. Ids are stored as their text.
CREATE TABLE Province (province_id TEXT PRIMARY KEY, province_name TEXT NOT NULL);
CREATE TABLE City (city_id TEXT PRIMARY KEY, city_name TEXT NOT NULL, province_id TEXT NOT NULL);
CREATE TABLE CityArea (area_id TEXT PRIMARY KEY, area_name TEXT NOT NULL, province_id TEXT NOT NULL, city_id TEXT NOT NULL);
CREATE TABLE CountryInternational (lang_code TEXT NOT NULL, country_code TEXT NOT NULL, country_name TEXT, PRIMARY KEY (lang_code, country_code));
CREATE TABLE RcCountryBrand (brand_id TEXT NOT NULL, lang_code TEXT NOT NULL, initial TEXT, name TEXT, pinyin TEXT, PRIMARY KEY (brand_id, lang_code));
CREATE TABLE RcDeviceTypeBrandMap (device_type_id INTEGER NOT NULL, brand_id TEXT NOT NULL, country TEXT NOT NULL, rank INTEGER NOT NULL, PRIMARY KEY (device_type_id, brand_id, country));
CREATE TABLE RcBrandRemoteMap (device_type_id INTEGER NOT NULL, brand_id TEXT NOT NULL, remote_id TEXT NOT NULL, rank INTEGER NOT NULL, country TEXT NOT NULL, PRIMARY KEY (device_type_id, brand_id, remote_id, country));
CREATE TABLE RcFunctions (function_id INTEGER PRIMARY KEY, function_name TEXT NOT NULL);
CREATE TABLE RcCountryFunctions (function_id INTEGER NOT NULL, lang_code TEXT NOT NULL, display_name TEXT, PRIMARY KEY (function_id, lang_code));
CREATE TABLE RcRemoteController (remote_id TEXT PRIMARY KEY, frequency INTEGER NOT NULL, type INTEGER NOT NULL, param BLOB);
CREATE TABLE RcRemoteControllerExt (remote_id TEXT NOT NULL, tag INTEGER NOT NULL, value TEXT, PRIMARY KEY (remote_id, tag));
CREATE TABLE RcRemoteKey (remote_key_id INTEGER PRIMARY KEY, remote_id TEXT NOT NULL, function_id INTEGER NOT NULL, format_id TEXT NOT NULL, system_code TEXT, data_code TEXT, pulse_data BLOB NOT NULL);
CREATE TABLE RcRemoteKeyExt (remote_key_id INTEGER NOT NULL, tag INTEGER NOT NULL, value TEXT, PRIMARY KEY (remote_key_id, tag));
CREATE TABLE RcTestKey (device_type_id INTEGER NOT NULL, entity_id INTEGER NOT NULL, type INTEGER NOT NULL, function_id INTEGER NOT NULL, rank INTEGER NOT NULL, PRIMARY KEY (device_type_id, entity_id, type, function_id));
CREATE TABLE SpServiceProvider (id TEXT PRIMARY KEY, type INTEGER NOT NULL, name TEXT, letter TEXT, pinyin TEXT);
CREATE TABLE SpCityMap (sp_id TEXT NOT NULL, city_id TEXT NOT NULL, rank INTEGER NOT NULL, PRIMARY KEY (sp_id, city_id));
CREATE TABLE SpRemoteMap (sp_id TEXT NOT NULL, city_id TEXT NOT NULL, area_id TEXT NOT NULL, remote_id TEXT NOT NULL, rank INTEGER NOT NULL, PRIMARY KEY (sp_id, city_id, area_id, remote_id));
CREATE TABLE IPTVRemoteMap (brand_id TEXT PRIMARY KEY, brand_name TEXT, remote_id TEXT NOT NULL);
