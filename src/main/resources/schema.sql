-- Runs after Hibernate has made the entity tables (spring.jpa.hibernate.ddl-auto: update,
-- spring.jpa.defer-datasource-initialization: true); these are the objects that only native SQL reads.
create sequence if not exists shifter_display_id_seq;
create table if not exists blocked_shifter_id (blocked_id varchar(20) primary key);
-- Native SQL deletes offered services (ServiceProviderRepositoryDbDirectSearch.deleteServiceForOldShifter):
-- their product links go with them. The first constraint is the one Hibernate names.
alter table offeredservice_products drop constraint if exists fkr04j88xoxbor519du8m9xd5wo;
alter table offeredservice_products drop constraint if exists offeredservice_products_offeredservice_fk;
alter table offeredservice_products add constraint offeredservice_products_offeredservice_fk
    foreign key (offeredservice_id) references offeredservice (id) on delete cascade;
