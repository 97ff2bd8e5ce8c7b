-- Seed: the first org, department, signed-in person (admin) with its login account, and a small
-- permission tree. Ids are generated, so later rows do not collide with them.
INSERT INTO org (name, code, credit_code, state_code, city_code, area_code, bus_type, use_org, cust_org, status, create_date_time)
VALUES ('总公司', 'HQ', '91110000000000001X', '110000', '110100', '110101', 'Org', TRUE, FALSE, TRUE, CURRENT_TIMESTAMP);

INSERT INTO dept (name, org_id, is_trade, create_date_time) VALUES ('综合部', 1, FALSE, CURRENT_TIMESTAMP);

INSERT INTO person (name, user_name, account_type, status, org_id, dept_id, create_date_time)
VALUES ('管理员', 'admin', 'M', TRUE, 1, 1, CURRENT_TIMESTAMP);

INSERT INTO user_account (person_id, user_name, password, org_name, enabled, require_pws_change, create_date_time)
VALUES (1, 'admin', '123456', '总公司', TRUE, TRUE, CURRENT_TIMESTAMP);

INSERT INTO permission (code, name, create_date_time) VALUES
('sys', '系统管理', CURRENT_TIMESTAMP),
('sys_org', '单位管理', CURRENT_TIMESTAMP),
('sys_org:read', '查看单位', CURRENT_TIMESTAMP),
('sys_org:edit', '编辑单位', CURRENT_TIMESTAMP),
('sys_role', '角色管理', CURRENT_TIMESTAMP),
('sys_role:read', '查看角色', CURRENT_TIMESTAMP);
