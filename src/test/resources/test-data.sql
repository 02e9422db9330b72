INSERT INTO PUB_ORGAN VALUES ('o0','Group','0',1,'001','1',1),('o1','Company','o0',2,'001001','1',2),
 ('o2','Dept','o1',3,'001001001','1',3),('o3','Other','o0',2,'001002','1',4),('o4','Closed','o1',3,'001001002','3',5);
INSERT INTO PUB_PERSON VALUES ('p1','Alice','2',1),('p2','Bob','1',2),('p3','Carol','2',3);
INSERT INTO PUB_PERSON_ACCOUNT VALUES ('alice','p1','secret','1',NULL),('bob','p2','111111','1','o3'),('carol','p3','pw','1',NULL);
INSERT INTO PUB_ORG_PERSON_RELA VALUES ('p1','o2','1'),('p2','o3','0');
INSERT INTO BZ_CODE VALUES ('SEX','1','M'),('SEX','2','F');
INSERT INTO PUB_PWD_POLICY VALUES ('1','111111');
INSERT INTO PUB_ADMINISTRATOR VALUES ('p1','2');
INSERT INTO PUB_ADMIN_APP VALUES ('p1','a1');
INSERT INTO PUB_ADMIN_ORGAN VALUES ('p1','o1');
INSERT INTO PUB_ROLE VALUES ('r1','Staff'),('r2','Dept staff');
INSERT INTO PUB_ROLE_PERSON VALUES ('r1','p1');
INSERT INTO PUB_ROLE_ORGAN VALUES ('r1','o2'),('r2','o2');
INSERT INTO PUB_APP VALUES ('a1','Portal'),('a2','Admin'),('a3','Hidden'),('a4','Extra'),('a5','No navigation');
INSERT INTO PUB_MODULE VALUES ('m1','a1','Users','users','0','0','1','1',NULL),('m2','a2','Logs','logs','0','0','1','1',NULL),
 ('m3','a1','Roles','roles','m1','0','1','1',NULL);
INSERT INTO PUB_RESOURCE VALUES ('res1','m1','List users','1'),('res2','m2','View logs','0'),('res3','m3','Edit roles','1');
INSERT INTO PUB_ROLE_RESOURCE VALUES ('r1','res1');
INSERT INTO PUB_NAVIGATION VALUES ('n1','a1','Portal','/portal','1',2),('n2','a2','Admin','/admin','1',1),
 ('n3','a3','Hidden','/hidden','0',3),('n4','a4','Extra','/extra','1',4);
INSERT INTO PUB_MENU (MENU_ID,NAV_ID,MENU_NAME,MODULE_ID,RES_ID,PARENT_ID,SEQ_NUM,STATUS) VALUES
 ('mn1','n1','Users','m1',NULL,'0',2,'1'),('mn2','n1','Roles','m3',NULL,'mn1',1,'1'),('mn3','n1','Off',NULL,NULL,'0',0,'0'),
 ('mn4','n1','User list',NULL,'res1','mn1',0,'1'),('mn5','n1','Help','',NULL,'0',3,'1');
